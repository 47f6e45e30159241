/*
 * Renders one cell of a multi-subject grid: it picks the entry at the given index, selects and
 * orders its records from the full list, derives a count and a minimum, then passes these to
 * DesktopSubjectCard.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry
import com.belsaria.classmanager.ui.viewmodels.RecordNondiViewModel

class RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x5(
    private val items: List<NondiSubjectEntry>,
    private val allRecords: List<AnecdotalRecord>,
    private val recordsCountMap: Map<Pair<Long, String>, Int>,
    private val isEditable: Boolean,
    private val onAddRecord: (NondiSubjectEntry, String) -> Unit,
    private val onDeleteRecord: (AnecdotalRecord) -> Unit,
    private val viewModel: RecordNondiViewModel
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val item = this.items[index]
        // Memoize the filtered records to prevent re-scanning the entire list on every recomposition
        val subjectRecords = remember(allRecords, item) {
            allRecords.filter {
                // A "SUBJECT" entry matches SUBJECT records with its own subjectId or any of its
                // underlyingSubjectIds; any other type matches records of that same type whose
                // subjectId is 0.
                if (item.subjectType == "SUBJECT") {
                    it.subjectType == "SUBJECT" && (item.underlyingSubjectIds.contains(it.subjectId) || it.subjectId == item.subjectId)
                } else {
                    it.subjectType == item.subjectType && it.subjectId == 0L
                }
            }.sortedBy { it.recordIndex }
        }
        // The map, keyed by (subjectId, subjectType), wins when it has the key; otherwise the
        // filtered size is used, so a missing key with 3 matching records gives 3.
        val count = recordsCountMap[Pair(item.subjectId, item.subjectType)] ?: subjectRecords.size
        // Non-SUBJECT entries require 1 record and SUBJECT entries require 2.
        val minReq = if (item.subjectType != "SUBJECT") 1 else 2
        // Memoize the callback so the card receives the same lambda instance
        // across recompositions while the item and handler stay the same.
        val stableOnAddRecord = remember(onAddRecord, item) {
            { text: String -> onAddRecord(item, text) }
        }
        DesktopSubjectCard(
            item,
            subjectRecords,
            count,
            minReq,
            isEditable,
            stableOnAddRecord,
            onDeleteRecord,
            viewModel
        )
    }
}
