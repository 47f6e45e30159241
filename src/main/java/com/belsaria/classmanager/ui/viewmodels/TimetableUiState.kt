/*
 * Bundles the timetable screen's data with its busy and message flags in one immutable value, so
 * any change means building a new instance.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry

/**
 * Every field has a default, so TimetableUiState() is an empty, idle state; selectedMultiClassIds
 * is a Set, so it cannot hold an id twice.
 */
data class TimetableUiState(
    val school: School? = null,
    val classes: List<Class> = emptyList(),
    val selectedClass: Class? = null,
    val config: TimetableConfig? = null,
    val entries: List<TimetableEntry> = emptyList(),
    val subjects: List<Subject> = emptyList(),
    val recesses: List<com.belsaria.classmanager.ui.viewmodels.RecessItem> = emptyList(),
    val multiClassEntries: Map<Long, List<TimetableEntry>> = emptyMap(),
    val selectedMultiClassIds: Set<Long> = emptySet(),
    val isLoading: Boolean = false,
    val isGenerating: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null
)
