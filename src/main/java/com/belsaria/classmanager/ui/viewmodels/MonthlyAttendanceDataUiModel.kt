/*
 * Holds one month's display label, pattern string and attendance counts; counts and percentage
 * default to zero.
 */
package com.belsaria.classmanager.ui.viewmodels

data class MonthlyAttendanceDataUiModel(
    val monthDisplay: String,
    val yearMonthPattern: String,
    val workingDays: Int = 0,
    val presentDays: Int = 0,
    val absentDays: Int = 0,
    val presentPercentage: Float = 0f
)
