/*
 * Maps a list position to the content type that the given function gives for the item at that
 * position.
 */
package com.belsaria.classmanager.ui.screens

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x3(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
