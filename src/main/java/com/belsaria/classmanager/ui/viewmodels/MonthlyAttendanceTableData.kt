/*
 * Holds one month's attendance table: student rows, date headers, working-day counts, per-day
 * present, absent and overall totals, and averages.
 */
package com.belsaria.classmanager.ui.viewmodels

/**
 * Every property defaults to empty or zero, so a no-argument instance is an empty table.
 */
data class MonthlyAttendanceTableData(
    val studentRows: List<StudentMonthlyAttendanceRow> = emptyList(),
    val datesInMonth: List<DateHeader> = emptyList(),
    val totalWorkingDays: Int = 0,
    val totalAnnualWorkingDays: Int = 0,
    val dailyPresentTotals: Map<Int, Int> = emptyMap(),
    val dailyAbsentTotals: Map<Int, Int> = emptyMap(),
    val dailyOverallTotals: Map<Int, Int> = emptyMap(),
    val averageMonthlyAttendance: Float = 0.0f,
    val averageStudentCount: Float = 0.0f
)
