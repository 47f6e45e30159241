/*
 * Maps a list position to a key built from both the position and the item stored there.
 */
package com.belsaria.classmanager.ui.screens

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsIndexedDefaultClosure0x0x0x1(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
