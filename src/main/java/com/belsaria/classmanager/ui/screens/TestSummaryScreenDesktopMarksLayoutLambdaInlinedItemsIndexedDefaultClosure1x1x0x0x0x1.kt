package com.belsaria.classmanager.ui.screens

// Item key for the desktop marks list: delegates to the caller's key function.
class TestSummaryScreenDesktopMarksLayoutLambdaInlinedItemsIndexedDefaultClosure1x1x0x0x0x1(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Looks up the item by position and passes both index and item, so the key may depend on
     * either; an index outside the list throws.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
