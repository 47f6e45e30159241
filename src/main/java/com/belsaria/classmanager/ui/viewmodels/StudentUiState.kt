/*
 * Holds the student screen's state as exactly one case, with data only for an error, a loaded
 * student or a finished save.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

sealed class StudentUiState {
    object Idle : StudentUiState()
    object Loading : StudentUiState()
    object Saving : StudentUiState()
    data class Error(val message: String) : StudentUiState()
    data class Success(val student: Student) : StudentUiState()
    data class SaveSuccess(val message: String, val studentId: Long) : StudentUiState()
}
