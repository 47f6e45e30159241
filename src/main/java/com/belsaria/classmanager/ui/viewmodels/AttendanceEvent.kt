package com.belsaria.classmanager.ui.viewmodels

import kotlinx.datetime.LocalDate

/**
 * Events that can be sent to the AttendanceViewModel from UI interactions
 */
sealed class AttendanceEvent {
    /**
     * Load attendance for a class, date and period
     */
    data class LoadClassAttendance(
        val classId: Long,
        val className: String,
        val date: LocalDate,
        val periodKey: String
    ) : AttendanceEvent()
    
    /**
     * Update the selected date
     */
    data class UpdateDate(val date: LocalDate) : AttendanceEvent()
    
    /**
     * Select a different period
     */
    data class SelectPeriod(val periodKey: String) : AttendanceEvent()
    
    /**
     * Mark/unmark a student present or absent
     */
    data class ToggleStudentPresent(
        val studentId: Long,
        val isPresent: Boolean
    ) : AttendanceEvent()
    
    /**
     * Mark all students as present or absent
     */
    data class BulkMarkAttendance(val markAllPresent: Boolean) : AttendanceEvent()
    
    /**
     * Save the current attendance for all students in the class
     */
    object SaveAttendance : AttendanceEvent()
    
    /**
     * Clear the save status message
     */
    object ClearSaveStatus : AttendanceEvent()
    
    /**
     * Show confirmation dialog for deleting attendance
     */
    object ShowDeleteAttendanceConfirmation : AttendanceEvent()
    
    /**
     * Confirm deletion of attendance for a specific date
     */
    object ConfirmDeleteAttendance : AttendanceEvent()
    
    /**
     * Dismiss the delete attendance confirmation dialog
     */
    object DismissDeleteAttendanceConfirmation : AttendanceEvent()
    
    /**
     * Clear any attendance delete status message
     */
    object ClearDeleteStatusMessage : AttendanceEvent()
    
    /**
     * Clear validation errors after showing them to user
     */
    object ClearValidationErrors : AttendanceEvent()
    
    /**
     * Refresh attendance statistics for the current class and date
     */
    object RefreshAttendanceStatistics : AttendanceEvent()
}
