/*
 * Turns a per-element key function into a per-index one over a fixed list, for index-based list
 * APIs.
 */
package com.belsaria.classmanager.ui.screens

/**
 * Equivalent to `{ index: Int -> key(items[index]) }`.
 */
class TimetableEditorScreenTimetableEditorScreenLambdaInlinedItemsDefaultClosure44x0x7x0x0x0x0x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside the list throws IndexOutOfBoundsException, and the key function must return
     * non-null for every element.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
