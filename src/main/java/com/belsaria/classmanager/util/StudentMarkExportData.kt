package com.belsaria.classmanager.util

/**
 * Data class to hold marks data for export
 */
data class StudentMarkExportData(
    val rollNo: String,
    val studentName: String,
    val marksObtained: Double,
    val percentage: Double,
    val isPresent: Boolean
)
