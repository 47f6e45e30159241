/*
 * Turns a list index into a content type by applying contentType to that element of items.
 */
package com.belsaria.classmanager.ui.screens

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x0x0x1x0x3(
    val contentType: (String) -> Any?,
    val items: List<String>
) : (Int) -> Any? {
    /**
     * The result may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
