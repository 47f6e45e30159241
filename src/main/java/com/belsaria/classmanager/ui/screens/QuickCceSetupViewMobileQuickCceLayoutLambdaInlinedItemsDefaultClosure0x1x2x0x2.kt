/*
 * Maps a list position to whatever key the key function gives for the item at that position.
 */
package com.belsaria.classmanager.ui.screens

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x2(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
