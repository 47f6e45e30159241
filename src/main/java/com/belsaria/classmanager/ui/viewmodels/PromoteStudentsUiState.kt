/*
 * Represents the promote-students screen as loading, a loaded selection, a success with count and
 * target class name, or an error.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

sealed class PromoteStudentsUiState {
    object Loading : PromoteStudentsUiState()
    
    /**
     * Starts with no target or students selected; refreshes replace availableClasses through copy,
     * keeping the other fields.
     */
    data class Loaded(
        val currentClass: Class,
        val students: List<Student>,
        val availableClasses: List<Class>,
        val selectedTargetClass: Class? = null,
        val selectedStudentIds: Set<Long> = emptySet(),
        val isPromoting: Boolean = false,
        val showConfirmationDialog: Boolean = false
    ) : PromoteStudentsUiState()
    
    data class PromotionSuccess(val promotedCount: Int, val targetClassName: String) : PromoteStudentsUiState()
    
    data class Error(val message: String) : PromoteStudentsUiState()
}
