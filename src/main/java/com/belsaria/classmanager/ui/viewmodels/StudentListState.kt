package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * Represents the state of the student list screen, including loading, data, and error states.
 */
data class StudentListState(
    val students: List<Student> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
