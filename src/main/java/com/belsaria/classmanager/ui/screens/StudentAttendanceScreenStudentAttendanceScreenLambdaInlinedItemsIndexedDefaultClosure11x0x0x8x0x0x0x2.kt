/*
 * Yields null for every index, after first reading the item at that index.
 */
package com.belsaria.classmanager.ui.screens

class StudentAttendanceScreenStudentAttendanceScreenLambdaInlinedItemsIndexedDefaultClosure11x0x0x8x0x0x0x2(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This read throws for an index outside the list.
        items[index]
        return null
    }
}
