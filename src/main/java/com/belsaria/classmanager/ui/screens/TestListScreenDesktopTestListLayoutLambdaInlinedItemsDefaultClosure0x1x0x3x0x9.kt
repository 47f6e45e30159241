/*
 * Turns a per-test content-type function into an index-based one by looking up the test in items.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Test

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x9(
    private val contentType: (Test) -> Any?,
    private val items: List<Test>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(this.items[index])
}
