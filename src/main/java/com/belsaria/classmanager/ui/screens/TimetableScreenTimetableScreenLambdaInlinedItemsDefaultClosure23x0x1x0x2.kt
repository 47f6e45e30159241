/*
 * Turns an item-to-key function into an index-to-key function over a fixed list.
 */
package com.belsaria.classmanager.ui.screens

class TimetableScreenTimetableScreenLambdaInlinedItemsDefaultClosure23x0x1x0x2(
    internal val key: Function1<Any?, Any?>,
    internal val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
