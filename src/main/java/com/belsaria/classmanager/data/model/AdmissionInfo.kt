/*
 * Stores a student's previous-school details and admission details as one Room table row, keyed by
 * student id so each student has at most one row.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "admission_info")
data class AdmissionInfo(
    @PrimaryKey val studentId: Long,
    val preSchoolName: String,
    val preSchoolUdise: String,
    val preSchoolClass: String,
    val preSchoolMedium: String,
    val admissionDate: String,
    val admissionClass: String,
    val admissionMedium: String
)
