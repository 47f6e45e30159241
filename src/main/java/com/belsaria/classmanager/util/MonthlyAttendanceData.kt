/*
 * Holds one month's attendance table: date headers, per-student rows, optional per-day totals
 * keyed by Int, working-day counts and averages.
 */
package com.belsaria.classmanager.util

data class MonthlyAttendanceData(
    val datesInMonth: List<DateHeader>,
    val studentRows: List<StudentMonthlyAttendanceRow>,
    val dailyPresentTotals: Map<Int, Int>?,
    val dailyAbsentTotals: Map<Int, Int>?,
    val dailyOverallTotals: Map<Int, Int>?,
    val totalWorkingDays: Int,
    val totalAnnualWorkingDays: Int,
    val averageMonthlyAttendance: Double,
    val averageStudentCount: Double
)
