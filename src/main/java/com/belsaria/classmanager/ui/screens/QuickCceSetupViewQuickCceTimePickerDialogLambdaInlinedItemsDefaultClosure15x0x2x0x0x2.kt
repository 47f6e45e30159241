package com.belsaria.classmanager.ui.screens

// Resolves the key of the item at a lazy-list index.
class QuickCceSetupViewQuickCceTimePickerDialogLambdaInlinedItemsDefaultClosure15x0x2x0x0x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * Index must be valid for items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
