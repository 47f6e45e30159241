/*
 * Holds a view model and one student, and when invoked reads that student's health records once,
 * keyed by the student's id.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleHealthDeferredClosure1x1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val student: Student
) : suspend (CoroutineScope) -> List<HealthRecord> {
    override suspend fun invoke(scope: CoroutineScope): List<HealthRecord> {
        // first() takes a single snapshot and throws NoSuchElementException if the flow completes
        // without emitting.
        return viewModel.healthRecordRepository.getHealthRecords(student.id).first()
    }
}
