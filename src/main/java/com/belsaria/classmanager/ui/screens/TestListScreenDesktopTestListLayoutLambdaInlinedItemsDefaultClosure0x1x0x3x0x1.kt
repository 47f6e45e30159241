package com.belsaria.classmanager.ui.screens

// Default content type: every item has none.
object TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x1 : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? = null
}
