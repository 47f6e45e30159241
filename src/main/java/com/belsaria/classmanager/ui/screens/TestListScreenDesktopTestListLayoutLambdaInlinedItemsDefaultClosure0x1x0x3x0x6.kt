package com.belsaria.classmanager.ui.screens

/** Default content type: every item has the same (null) content type. */
object TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x6 : (Any?) -> Any? {
    /**
     * Returning null for all items puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
