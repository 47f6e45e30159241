/*
 * Maps a list position to a key by passing the index and its item to the key function.
 */
package com.belsaria.classmanager.ui.screens

class AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x0x0x0x2x0x1(private val key: (Int, Any?) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
