/*
 * Sealed hierarchy, so a when over StudentAttendanceEvent can cover every subtype without an else
 * branch.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

// Events sent from UI to ViewModel
sealed class StudentAttendanceEvent {
    /**
     * initialStudentId is nullable, so a load can be sent without naming any student.
     */
    data class LoadScreenData(val classId: Long, val initialStudentId: Long?) : StudentAttendanceEvent()
    data class SelectStudent(val student: Student) : StudentAttendanceEvent() // Event to select a student
    data class SelectPeriodKey(val periodKey: String) : StudentAttendanceEvent()
    data class GenerateWhatsAppMessage(val monthData: MonthlyAttendanceDataUiModel) : StudentAttendanceEvent()
    object ClearShareData : StudentAttendanceEvent()
}
