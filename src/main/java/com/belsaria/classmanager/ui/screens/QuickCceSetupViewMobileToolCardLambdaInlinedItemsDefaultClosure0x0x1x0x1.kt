package com.belsaria.classmanager.ui.screens

// Default lazy-list item mapping: no value for any item.
object QuickCceSetupViewMobileToolCardLambdaInlinedItemsDefaultClosure0x0x1x0x1 : (Any?) -> Nothing? {

    /**
     * Returns null for every item, so this serves as both the key and content-type mapping when
     * none is given.
     */
    override fun invoke(it: Any?): Nothing? = null

}
