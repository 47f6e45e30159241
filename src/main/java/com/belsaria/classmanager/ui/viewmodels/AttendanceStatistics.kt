package com.belsaria.classmanager.ui.viewmodels

// Data class to hold attendance statistics including working days
data class AttendanceStatistics(
    val totalStudents: Int,
    val presentStudents: Int,
    val absentStudents: Int,
    val attendancePercentage: Double,
    val workingDaysInMonth: Int = 0,
    val totalAttendanceRecorded: Int = 0,
)
