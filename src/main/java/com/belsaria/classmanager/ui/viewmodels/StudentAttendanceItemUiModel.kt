/*
 * Holds one student's row on an attendance list, with a changeable present flag.
 */
package com.belsaria.classmanager.ui.viewmodels

data class StudentAttendanceItemUiModel(
    val studentId: Long,
    val rollNo: String,
    val fullName: String,
    var isPresent: Boolean,
    val hasExistingRecord: Boolean = false
)
