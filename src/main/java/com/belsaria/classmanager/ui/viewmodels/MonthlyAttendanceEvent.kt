/*
 * Inputs for the monthly attendance view: load a class within a school, move to another month and
 * year, or pick a period by its string key.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class MonthlyAttendanceEvent {
    data class LoadDetails(val classId: Long, val schoolId: Long) : MonthlyAttendanceEvent()
    data class ChangeMonth(val month: Int, val year: Int) : MonthlyAttendanceEvent()
    data class SelectPeriod(val selectedPeriodKey: String) : MonthlyAttendanceEvent()
}
