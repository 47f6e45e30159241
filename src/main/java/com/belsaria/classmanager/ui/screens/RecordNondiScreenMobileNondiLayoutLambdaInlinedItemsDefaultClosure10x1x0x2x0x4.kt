/*
 * Supplies the content for each index of a lazy list of records. Each call fetches items[index]
 * and passes it to NondiRecordChip along with isEditable and a delete action.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.AnecdotalRecord

class RecordNondiScreenMobileNondiLayoutLambdaInlinedItemsDefaultClosure10x1x0x2x0x4(
    private val items: List<AnecdotalRecord>,
    private val isEditable: Boolean,
    private val onDeleteRecord: (AnecdotalRecord) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val record = items[index];
        // The MobileNondiDeleteAction is remembered per onDeleteRecord and record pair, so the
        // same instance is kept across recompositions.
        NondiRecordChip(
            record,
            isEditable,
            remember(onDeleteRecord, record) { MobileNondiDeleteAction(onDeleteRecord, record) }
        );
    }
}
