/*
 * Turns a list index into an item key by applying key to the entry at that index in items; an
 * index outside the list throws.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.QuickCceToolEntry

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x6(
    private val key: (QuickCceToolEntry) -> Any,
    private val items: List<QuickCceToolEntry>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
