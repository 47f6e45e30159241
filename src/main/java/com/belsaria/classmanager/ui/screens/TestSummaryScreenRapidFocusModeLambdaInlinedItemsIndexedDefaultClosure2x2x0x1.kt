package com.belsaria.classmanager.ui.screens

// Item key for the rapid focus list: delegates to the caller's key function.
class TestSummaryScreenRapidFocusModeLambdaInlinedItemsIndexedDefaultClosure2x2x0x1(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Key comes from the caller using both position and item; an index outside the list throws.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
