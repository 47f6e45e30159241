/*
 * Holds a view model and one student, and when invoked reads that student's attendance history
 * once; the lookup key is the student's id, not a class id.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleAttendanceDeferredClosure1x1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val student: Student
) : suspend (CoroutineScope) -> List<AttendanceRecord> {
    override suspend fun invoke(scope: CoroutineScope): List<AttendanceRecord> {
        // Only the first emitted list is returned.
        return viewModel.attendanceRepository.getStudentAttendanceHistory(student.id).first()
    }
}
