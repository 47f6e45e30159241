package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student

/**
 * Complete Nirgam (T.C.) leaving certificate form element.
 */
data class NirgamFormElement(
    val student: Student,
    val school: School,
    val admissionInfo: AdmissionInfo?,
    val className: String,
    val certificateReason: String = "",
    val issueDate: String = "",
    val issuePlace: String = "",
    val isMarathi: Boolean = true
) : DocumentElement()
