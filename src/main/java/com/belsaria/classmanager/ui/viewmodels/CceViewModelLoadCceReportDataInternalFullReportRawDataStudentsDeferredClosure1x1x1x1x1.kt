/*
 * Loads the active students of the view model's class once and orders them by roll number for the
 * report.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Roll numbers "3", "12" and "A1" come out as 3, 12, A1 because they compare as integers rather
 * than as text; sortedBy is stable, so ties keep repository order.
 */
internal class CceViewModelLoadCceReportDataInternalFullReportRawDataStudentsDeferredClosure1x1x1x1x1(
    private val viewModel: CceViewModel
) : suspend (CoroutineScope) -> List<Student> {
    // Students with a non-numeric roll number are placed last.
    override suspend fun invoke(scope: CoroutineScope): List<Student> =
        viewModel.studentRepository.getActiveStudentsForClass(viewModel.classId).first()
            .sortedBy { it.rollNo.toIntOrNull() ?: Int.MAX_VALUE }
}
