package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExportPart
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Subject

/**
 * State of the CCE export screen.
 */
data class CceExportUiState(
    // Preparation loading state
    val isLoading: Boolean = false,

    // Export execution states
    val isExporting: Boolean = false,
    val exportProgress: Float = 0f,
    val exportStep: CceExportStep = CceExportStep.FETCHING_DATA,

    // Loaded data
    val classEntity: Class? = null,
    val school: School? = null,
    val totalStudents: Int = 0,
    
    // Slots and Subjects
    val classSubjects: List<Subject> = emptyList(),
    val customSlotMapping: Map<Long, Int> = emptyMap(), // Map: SubjectId -> Slot Number
    val availableSlots: List<Int> = emptyList(),
    
    val skippedSubjects: List<Subject> = emptyList(),

    // Calculated parts
    val estimatedParts: Int = 1,
    val surnameFirst: Boolean = false,
    val generatedParts: List<CceExportPart> = emptyList(),

    // Feedback States
    val errorMessage: String? = null,
    val successMessage: String? = null
)
