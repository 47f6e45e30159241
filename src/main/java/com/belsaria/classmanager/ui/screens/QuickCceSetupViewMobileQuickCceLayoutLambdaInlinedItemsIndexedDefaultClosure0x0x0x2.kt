package com.belsaria.classmanager.ui.screens

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsIndexedDefaultClosure0x0x0x2(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    // The item is read, but no content type is assigned.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside the list, even though its result is unused.
        items[index]
        return null
    }
}
