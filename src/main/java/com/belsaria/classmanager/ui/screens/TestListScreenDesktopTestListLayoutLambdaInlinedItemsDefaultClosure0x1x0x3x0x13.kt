/*
 * Gives the grid span for an index by passing items[index] and the span scope to span. Index must
 * lie within items, or the lookup throws.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x13(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
