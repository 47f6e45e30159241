/*
 * Turns a grid index into that item's key by applying key to items[index].
 */
package com.belsaria.classmanager.ui.screens

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
