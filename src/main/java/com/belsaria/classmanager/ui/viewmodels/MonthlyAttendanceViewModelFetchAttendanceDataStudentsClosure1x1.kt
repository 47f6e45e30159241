/*
 * Loads the students for a class and month string such as "2025-06" as a suspend function value
 * handed to withContext. It takes the first list emitted by the student repository's
 * active-in-month query and sorts it with a separate comparator.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class MonthlyAttendanceViewModelFetchAttendanceDataStudentsClosure1x1(
    private val viewModel: MonthlyAttendanceViewModel,
    private val classId: Long,
    private val formattedMonthYear: String
) : suspend (CoroutineScope) -> List<Student> {

    override suspend fun invoke(scope: CoroutineScope): List<Student> {
        return viewModel.studentRepository
            .getStudentsActiveInMonth(classId, formattedMonthYear)
            .first()
            .sortedWith(MonthlyAttendanceViewModelFetchAttendanceDataStudentsInvokeSuspendInlinedSortedByClosure1x1x1<Student>())
    }
}
