package com.belsaria.classmanager.ui.screens

// Resolves the key of the item at a lazy-list index.
class QuickCceSetupViewMobileToolCardLambdaInlinedItemsDefaultClosure0x0x1x0x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * The index must lie within items; out-of-range values throw from the list lookup.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
