/*
 * Screens move through these states for one class: Initial, Loading, then Success or Error when
 * reading, and Saving, then SaveSuccess or Error when writing.
 */
package com.belsaria.classmanager.ui.viewmodels

/**
 * UI state for class operations with loading, success, or error states
 */
sealed class ClassUiState {
    object Initial : ClassUiState()
    object Loading : ClassUiState()
    /**
     * Every field has a default, so an empty Success can be built. schoolId defaults to 1 while id
     * defaults to 0.
     */
    data class Success(
        val id: Long = 0,
        val schoolId: Long = 1L,
        val name: String = "",
        val grade: Int = 0,
        val academicYear: String = "",
        val subjects: List<String> = emptyList(),
        val studentCount: Int = 0,
        val classTeacherName: String? = null
    ) : ClassUiState()
    object Saving : ClassUiState()
    data class SaveSuccess(val classId: Long) : ClassUiState()
    /**
     * Holds both an English and a Marathi message, so the screen can choose one by language.
     */
    data class Error(val messageEn: String, val messageMr: String) : ClassUiState()
}
