package com.belsaria.classmanager.ui.screens

// Content type for the desktop marks list: items have no content type.
class TestSummaryScreenDesktopMarksLayoutLambdaInlinedItemsIndexedDefaultClosure1x1x0x0x0x2(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Reads the item only so an out-of-range index fails the same way as the key lookup; the value
     * itself is ignored.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
