/*
 * Turns a per-test span function into an index-based one for a lazy grid by looking up the test in
 * items.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.belsaria.classmanager.data.model.Test

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x8(
    private val span: LazyGridItemSpanScope.(Test) -> GridItemSpan,
    private val items: List<Test>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope is passed on unchanged as the span function's receiver.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span.invoke(scope, this.items[index])
}
