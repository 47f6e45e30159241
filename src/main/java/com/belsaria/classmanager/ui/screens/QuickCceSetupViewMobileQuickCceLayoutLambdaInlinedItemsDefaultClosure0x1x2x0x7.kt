/*
 * Turns a list index into a content type by applying contentType to the entry at that index in
 * items; the result may be null.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.QuickCceToolEntry

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x7(
    private val contentType: (QuickCceToolEntry) -> Any?,
    private val items: List<QuickCceToolEntry>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
