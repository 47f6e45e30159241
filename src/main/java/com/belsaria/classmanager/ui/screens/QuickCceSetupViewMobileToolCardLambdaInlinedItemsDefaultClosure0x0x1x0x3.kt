package com.belsaria.classmanager.ui.screens

// Resolves the content type of the item at a lazy-list index.
class QuickCceSetupViewMobileToolCardLambdaInlinedItemsDefaultClosure0x0x1x0x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * Same index rule as the key lookup; the result groups items for composition reuse.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
