package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry

// Maps a grid index to the key of the item at that index.
class RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x2(
    private val key: (NondiSubjectEntry) -> Any,
    private val items: List<NondiSubjectEntry>
) : (Int) -> Any {
    /**
     * The index must be within items; an out-of-range index throws rather than returning a
     * fallback key.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
