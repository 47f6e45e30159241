package com.belsaria.classmanager.ui.screens

// Default content type: every item gets null
object TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x11 : Function1<Any?, Nothing?> {
    /**
     * Returning null for every item puts all items in one shared content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
