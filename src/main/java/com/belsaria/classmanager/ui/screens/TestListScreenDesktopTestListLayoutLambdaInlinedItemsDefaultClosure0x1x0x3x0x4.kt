/*
 * Turns a grid index into the content type that contentType returns for items[index].
 */
package com.belsaria.classmanager.ui.screens

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x4(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
