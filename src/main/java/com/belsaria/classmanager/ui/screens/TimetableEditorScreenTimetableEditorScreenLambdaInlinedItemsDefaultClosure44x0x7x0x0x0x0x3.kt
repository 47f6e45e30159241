/*
 * Adapts a per-element content-type function into an index-based one over a fixed list. Unlike the
 * key adapter, it allows null results.
 */
package com.belsaria.classmanager.ui.screens

/**
 * Equivalent to `{ index: Int -> contentType(items[index]) }`.
 */
class TimetableEditorScreenTimetableEditorScreenLambdaInlinedItemsDefaultClosure44x0x7x0x0x0x0x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An out-of-range index throws IndexOutOfBoundsException before contentType is called.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
