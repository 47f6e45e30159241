package com.belsaria.classmanager.ui.screens

// Default lazy-list item mapping: no value for any item.
object QuickCceSetupViewQuickCceTimePickerDialogLambdaInlinedItemsDefaultClosure15x0x2x0x0x1 : (Any?) -> Nothing? {

    /**
     * Null for every item, the default when no key or content type is supplied.
     */
    override fun invoke(it: Any?): Nothing? = null

}
