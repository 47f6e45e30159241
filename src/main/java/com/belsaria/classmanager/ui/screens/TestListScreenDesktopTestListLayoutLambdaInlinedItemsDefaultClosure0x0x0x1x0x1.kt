package com.belsaria.classmanager.ui.screens

// Default content type: every item has none.
object TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x0x0x1x0x1 : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? = null
}
