/*
 * Screen state for a test summary: test, school, class, student mark entries and status flags.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Test

/**
 * The defaults start in loading, with nothing fetched and editing allowed.
 */
data class TestSummaryState(
    val test: Test? = null,
    val school: School? = null,
    val classDetails: com.belsaria.classmanager.data.model.Class? = null,
    val studentMarksList: List<StudentMarkEntry> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val isEditable: Boolean = true
)
