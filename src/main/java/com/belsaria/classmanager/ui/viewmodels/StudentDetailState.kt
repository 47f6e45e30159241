/*
 * Holds one student's detail screen status: the student, their class, and the loading, retry and
 * error fields.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

data class StudentDetailState(
    val student: Student? = null,
    val classDetails: Class? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isRetrying: Boolean = false
)
