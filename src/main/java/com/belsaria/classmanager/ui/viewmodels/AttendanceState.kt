package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.util.getCurrentDate
import kotlinx.datetime.LocalDate

/**
 * Immutable UI state for one class's attendance on one date and period. Defaults describe an
 * empty, editable daily sheet: classId 0 and empty lists until loaded. The date default is read
 * when an instance is built without one, so each such copy takes the current date. Each user
 * message has a parallel Marathi field.
 */
data class AttendanceState(
    val classId: Long = 0,
    val className: String = "",
    val schoolName: String = "",
    val date: LocalDate = getCurrentDate(),
    val selectedPeriodKey: String = "period_daily",
    val studentAttendanceList: List<StudentAttendanceItemUiModel> = emptyList(),

    // Screen-level operational states
    val isLoading: Boolean = false,
    val error: String? = null,
    val errorMessageMr: String? = null,
    val saveStatusMessage: String? = null,
    val saveStatusMessageMr: String? = null,

    // Delete specific states
    val showDeleteConfirmationDialog: Boolean = false,
    val deleteStatusMessage: String? = null,
    val deleteStatusMessageMr: String? = null,

    // Summary and validation states
    val showSummaryCard: Boolean = false, // UI state for summary visibility
    val totalStudentCount: Int = 0,
    val presentCount: Int = 0,
    val absentCount: Int = 0,
    val validationErrors: Map<String, String> = emptyMap(),
    val validationErrorsMr: Map<String, String> = emptyMap(), // Marathi version of validation errors
    val attendanceStatistics: AttendanceStatistics? = null,

    // Booleans for UI control
    val isSaving: Boolean = false,      // For save operation
    val isDeleting: Boolean = false,    // For delete operation
    val isEditable: Boolean = true      // Is the current period's attendance editable?
)
