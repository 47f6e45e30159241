/*
 * One student's monthly attendance row: Int-keyed daily statuses, month and annual day counts, and
 * a percentage.
 */
package com.belsaria.classmanager.ui.viewmodels

data class StudentMonthlyAttendanceRow(
    val rollNo: String,
    val studentName: String,
    val dailyStatus: Map<Int, String>,
    val monthPresentDays: Int,
    val monthAbsentDays: Int,
    val annualPresentDays: Int,
    val presentPercentage: Float
)
