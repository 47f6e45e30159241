package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

/**
 * UI state for the promotion screen
 */
data class PromotionUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val currentClass: Class? = null,
    val students: List<Student> = emptyList(),
    val availableClasses: List<Class> = emptyList(),
    val selectedTargetClass: Class? = null,
    val selectedStudentIds: Set<Long> = emptySet(),
    val isPromoting: Boolean = false,
    val promotionResult: PromotionResult? = null,
    val showConfirmationDialog: Boolean = false,
    val needsHomeRefresh: Boolean = false
)
