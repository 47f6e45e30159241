package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * Represents a student with an upcoming birthday.
 */
data class BirthdayStudentItem(
    val student: Student,
    val className: String,
    val daysUntil: Int,
    val formattedDate: String
)
