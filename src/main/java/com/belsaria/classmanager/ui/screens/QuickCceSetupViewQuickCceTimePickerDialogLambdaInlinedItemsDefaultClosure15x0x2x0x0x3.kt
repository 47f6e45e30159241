package com.belsaria.classmanager.ui.screens

// Resolves the content type of the item at a lazy-list index.
class QuickCceSetupViewQuickCceTimePickerDialogLambdaInlinedItemsDefaultClosure15x0x2x0x0x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * Index must be valid for items; the result groups items for reuse.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
