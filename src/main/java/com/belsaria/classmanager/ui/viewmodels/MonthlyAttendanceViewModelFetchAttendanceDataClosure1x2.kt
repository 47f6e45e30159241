/*
 * Loads one class's attendance records and working-day count for one month and period, as a
 * suspending function that takes a coroutine scope. It reads the records first and then the
 * working days, and returns both as a pair.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AttendanceRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class MonthlyAttendanceViewModelFetchAttendanceDataClosure1x2(
    private val viewModel: MonthlyAttendanceViewModel,
    private val classId: Long,
    private val formattedMonthYear: String,
    private val periodKey: String
) : suspend (CoroutineScope) -> Pair<List<AttendanceRecord>, Int> {

    override suspend fun invoke(scope: CoroutineScope): Pair<List<AttendanceRecord>, Int> {
        // first() suspends until the flow emits once and then stops collecting, so later changes
        // to the records are not reflected in this result.
        val records = viewModel.attendanceRepository.getAttendanceForClassInMonthByPeriod(classId, formattedMonthYear, periodKey).first()
        val workingDays = viewModel.attendanceRepository.getWorkingDaysForClassInMonthByPeriod(classId, formattedMonthYear, periodKey)
        return Pair(records, workingDays)
    }
}
