/*
 * Models the search screen as one of four states: initial, loading, results, or an error message.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

// UI States
sealed class SearchStudentUiState {
    object Initial : SearchStudentUiState()
    object Loading : SearchStudentUiState()
    /**
     * Keeps the criterion and value that produced these results.
     */
    data class Success(
        val results: List<Student>,
        val searchCriteria: SearchCriteria,
        val searchValue: String
    ) : SearchStudentUiState()
    data class Error(val message: String) : SearchStudentUiState()
}
