package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry

// Maps a list index to the key of the item at that index.
class RecordNondiScreenDesktopSubjectCardLambdaInlinedItemsDefaultClosure16x0x1x1x0x2(
    private val key: (NondiSubjectEntry) -> Any,
    private val items: List<NondiSubjectEntry>
) : (Int) -> Any {
    /**
     * Keys come from the entry, keeping item state attached across list changes; index must be in
     * range.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
