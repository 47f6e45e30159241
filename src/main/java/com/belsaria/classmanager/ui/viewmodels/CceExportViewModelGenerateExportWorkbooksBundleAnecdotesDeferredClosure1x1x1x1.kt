/*
 * Holds a view model and a class id, and when invoked returns the class's anecdotal records, taken
 * from the first list that the repository flow emits.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AnecdotalRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleAnecdotesDeferredClosure1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<AnecdotalRecord> {
    override suspend fun invoke(scope: CoroutineScope): List<AnecdotalRecord> {
        return viewModel.anecdotalRecordRepository.getRecordsForClass(classId).first()
    }
}
