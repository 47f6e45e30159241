/*
 * Turns a per-test key function into an index-based one by looking up the test in items.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Test

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x7(
    private val key: (Test) -> Any,
    private val items: List<Test>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(this.items[index])
}
