package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry

// Maps a grid index to the span of the item at that index.
class RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x3(
    private val span: (LazyGridItemSpanScope, NondiSubjectEntry) -> GridItemSpan,
    private val items: List<NondiSubjectEntry>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Span is resolved from the item itself, so reordering items moves their spans with them;
     * index must be valid for items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(scope, items[index])
    }
}
