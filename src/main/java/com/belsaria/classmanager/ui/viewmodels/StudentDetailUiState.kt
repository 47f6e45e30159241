/*
 * Describes the three screen states of the student detail view, which StudentDetailViewModel
 * publishes.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

sealed class StudentDetailUiState {
    object Loading : StudentDetailUiState()
    /**
     * classDetails is null when no class was found or loaded for the student.
     */
    data class Success(
        val student: Student,
        val classDetails: Class?,
        val isRetrying: Boolean = false
    ) : StudentDetailUiState()
    data class Error(
        val message: String,
        val isRetrying: Boolean = false
    ) : StudentDetailUiState()
}
