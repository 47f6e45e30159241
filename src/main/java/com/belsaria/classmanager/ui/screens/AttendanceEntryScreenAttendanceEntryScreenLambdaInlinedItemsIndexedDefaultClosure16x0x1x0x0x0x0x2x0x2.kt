package com.belsaria.classmanager.ui.screens

class AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x0x0x0x2x0x2(private val items: List<Any>) : (Int) -> Any? {
    // Default content type: every item shares the same (null) type.
    override fun invoke(index: Int): Any? {
        // Indexing keeps the same out-of-range failure as the key lambda, even though the item is
        // unused.
        items[index]
        return null
    }
}
