package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student

/**
 * Bonafide certificate form element.
 */
data class BonafideFormElement(
    val student: Student,
    val school: School,
    val className: String,
    val classDetails: Class? = null,
    val isMarathi: Boolean = true,
    val issueDate: String? = null,
    val purpose: String? = null
) : DocumentElement()
