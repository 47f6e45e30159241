package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry

// Maps a list index to the content type of the item at that index.
class RecordNondiScreenDesktopSubjectCardLambdaInlinedItemsDefaultClosure16x0x1x1x0x3(
    private val contentType: (NondiSubjectEntry) -> Any?,
    private val items: List<NondiSubjectEntry>
) : (Int) -> Any? {
    /**
     * Null content type is permitted and treated like the default.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
