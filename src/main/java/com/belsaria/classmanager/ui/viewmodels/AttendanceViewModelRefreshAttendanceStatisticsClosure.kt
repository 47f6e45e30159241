/*
 * Recomputes a class's monthly attendance statistics for the selected period and copies them into
 * the view model state as an AttendanceStatistics value. It runs as a suspend block, reads class,
 * date and period from a captured state snapshot, and leaves the state as it was if anything
 * throws.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import java.util.Locale

// Refreshes the attendance statistics for the current month
internal class AttendanceViewModelRefreshAttendanceStatisticsClosure(
    private val currentState: AttendanceState,
    private val viewModel: AttendanceViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Recompute class statistics for the selected month
            val yearMonth = String.format(Locale.ROOT, "%04d-%02d", currentState.date.year, currentState.date.monthNumber)
            // The month is zero-padded and Locale.ROOT keeps ASCII digits whatever the device
            // locale, so month 3 gives "03" after the four-digit year.
            val classStats = viewModel.attendanceRepository.calculateClassAttendanceStatistics(
                classId = currentState.classId,
                yearMonth = yearMonth,
                periodKey = currentState.selectedPeriodKey
            )

            viewModel.updateState {
                // The present and absent figures are mark totals, not counts of distinct students.
                // totalAttendanceRecorded is their sum, so 40 present and 10 absent marks give 50.
                it?.copy(
                    attendanceStatistics = AttendanceStatistics(
                        totalStudents = classStats.totalStudents,
                        presentStudents = classStats.totalPresentMarks,
                        absentStudents = classStats.totalAbsentMarks,
                        attendancePercentage = classStats.averageAttendancePercentage,
                        workingDaysInMonth = classStats.workingDays,
                        totalAttendanceRecorded = classStats.totalPresentMarks + classStats.totalAbsentMarks
                    )
                )
            }
        } catch (e: Exception) {
            // Silently ignore statistics refresh failures
        }
    }
}
