package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student

/**
 * Holds all required data for TC
 */
data class TCRequiredData(
    val student: Student,
    val school: School,
    val admissionInfo: AdmissionInfo?,
    val classDetails: Class?,
    val className: String,
    val serialNumber: String,
    val issueDate: String,
    val schoolRegisterNo: String,
    val isMarathi: Boolean = true
)
