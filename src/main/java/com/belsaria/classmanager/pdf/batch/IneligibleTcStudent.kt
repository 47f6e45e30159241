/*
 * Holds a student, flags for missing admission or deletion data, and missing field names.
 */
package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.Student

data class IneligibleTcStudent(
    val student: Student,
    val missingAdmissionInfo: Boolean,
    val missingDeletionInfo: Boolean,
    val missingFields: List<String>
)
