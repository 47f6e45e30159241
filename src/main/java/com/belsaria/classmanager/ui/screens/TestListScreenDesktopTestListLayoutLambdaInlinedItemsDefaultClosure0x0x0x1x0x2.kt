/*
 * Turns a list index into a key by applying key to the element of items at that index.
 */
package com.belsaria.classmanager.ui.screens

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x0x0x1x0x2(
    val key: (String) -> Any,
    val items: List<String>
) : (Int) -> Any {
    /**
     * An index outside items throws before key runs.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
