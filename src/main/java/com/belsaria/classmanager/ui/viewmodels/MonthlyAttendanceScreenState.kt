package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School

/**
 * Defaults mean "nothing loaded yet": IDs are 0, isLoading is true and the period is the daily
 * key. Both month fields call getCurrentMonthYear separately, so they could disagree if evaluated
 * across a month boundary.
 */
data class MonthlyAttendanceScreenState(
    val classId: Long = 0L,
    val schoolId: Long = 0L,
    val schoolDetails: School? = null,
    val classDetails: Class? = null,
    val selectedMonthYear: Pair<Int, Int> = getCurrentMonthYear(),
    val displayMonthYear: String = formatMonthYear(getCurrentMonthYear()),
    val availableMonths: List<Pair<Int, Int>> = emptyList(), // Initialize as empty

    // Key of the selected period
    val selectedPeriodKey: String = "period_daily", // Default to the daily key

    val attendanceData: MonthlyAttendanceTableData = MonthlyAttendanceTableData(),
    val isLoading: Boolean = true, // Start as true
    val error: String? = null // Error message, if any
)
