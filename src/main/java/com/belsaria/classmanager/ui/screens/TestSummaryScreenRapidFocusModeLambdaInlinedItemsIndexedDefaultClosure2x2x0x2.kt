package com.belsaria.classmanager.ui.screens

// Content type for the rapid focus list: items have no content type.
class TestSummaryScreenRapidFocusModeLambdaInlinedItemsIndexedDefaultClosure2x2x0x2(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Touching the item keeps out-of-range indexes failing; null means all rows share one content
     * type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
