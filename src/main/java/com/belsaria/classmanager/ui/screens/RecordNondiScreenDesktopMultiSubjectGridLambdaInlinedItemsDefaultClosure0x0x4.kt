package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry

// Maps a grid index to the content type of the item at that index.
class RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x4(
    private val contentType: (NondiSubjectEntry) -> Any?,
    private val items: List<NondiSubjectEntry>
) : (Int) -> Any? {
    /**
     * A null result is allowed and groups the item with other untyped items for reuse.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
