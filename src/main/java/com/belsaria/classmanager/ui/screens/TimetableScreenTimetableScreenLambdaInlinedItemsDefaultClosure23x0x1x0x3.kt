/*
 * Turns an item-to-content-type function into an index-based one over a fixed list; an
 * out-of-range index throws.
 */
package com.belsaria.classmanager.ui.screens

class TimetableScreenTimetableScreenLambdaInlinedItemsDefaultClosure23x0x1x0x3(
    internal val contentType: Function1<Any?, Any?>,
    internal val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
