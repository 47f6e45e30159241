/*
 * Describes one attendance screen's status: the class and chosen student, the students in that
 * class, monthly attendance rows, loading and error status, data to share, and period choices.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

/**
 * By default, daily is the only period listed and also the one selected.
 */
data class StudentAttendanceScreenState(
    val classId: Long = 0,
    val selectedStudent: Student? = null,
    val studentsInClass: List<Student> = emptyList(),
    val classDetails: Class? = null,
    val monthlyAttendanceList: List<MonthlyAttendanceDataUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val whatsAppShareData: MonthlyAttendanceDataUiModel? = null,
    val availablePeriodKeys: List<String> = listOf("period_daily"),
    val selectedPeriodKey: String = "period_daily"
)
