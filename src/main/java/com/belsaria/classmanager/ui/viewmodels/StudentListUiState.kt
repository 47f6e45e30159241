package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * Main state class for the student list screen using sealed class for type-safe state management.
 */
sealed class StudentListUiState {
    
    /**
     * Loading state
     */
    object Loading : StudentListUiState()
    
    /**
     * Success state - contains the loaded student data and current filter settings
     */
    data class Success(
        val students: List<Student>,
        val filteredStudents: List<Student> = students,
        val sortOrder: SortOrder = SortOrder.ROLL_NUMBER_ASC,
        val showInactive: Boolean = false,
        val filterMode: StudentFilterMode = StudentFilterMode.ACTIVE,
        val classNamesMap: Map<Long, String> = emptyMap()
    ) : StudentListUiState()
    
    /**
     * Error state - carries the error message
     */
    data class Error(val message: String) : StudentListUiState()
}
