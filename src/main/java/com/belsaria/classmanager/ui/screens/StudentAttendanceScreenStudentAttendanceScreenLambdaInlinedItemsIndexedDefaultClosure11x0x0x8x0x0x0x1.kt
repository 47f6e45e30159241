/*
 * Builds the list key for an index by passing that index and its item to key.
 */
package com.belsaria.classmanager.ui.screens

class StudentAttendanceScreenStudentAttendanceScreenLambdaInlinedItemsIndexedDefaultClosure11x0x0x8x0x0x0x1(
    private val key: (index: Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * items[index] throws for an index outside the list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
