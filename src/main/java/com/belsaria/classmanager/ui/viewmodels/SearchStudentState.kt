/*
 * Holds an immutable snapshot of the student search form and its outcome; every field has a
 * default, so the no-argument value is an empty, idle, unsearched form.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

data class SearchStudentState(
    val selectedCriteria: SearchCriteria? = null,
    val searchValue: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val searchResults: List<Student> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val hasSearched: Boolean = false,
    val validationError: String? = null
)
