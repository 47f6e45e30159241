/*
 * Holds the screen state for setting up quick CCE tools, keeping every subject's tools in one map
 * keyed by canonical subject name and deriving the active subject, its tools and its compliance on
 * read.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceComplianceResult
import com.belsaria.classmanager.domain.QuickCceSetupEngine
import com.belsaria.classmanager.domain.QuickCceToolEntry

data class QuickCceSetupUiState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    
    // Context
    val grade: Int = 1,
    val className: String = "",
    val academicYear: String = "",
    val selectedSemesterKey: String = "SEMESTER_1",
    val evsEvaluationMode: String = "UNIFIED",
    
    // Subjects
    val cceSubjects: List<CceSubject> = emptyList(),
    val activeSubjectIndex: Int = 0,
    
    // The "Mega-Map" of Tools: Stores tools for all subjects at once
    val subjectToolsMap: Map<String, List<QuickCceToolEntry>> = emptyMap(),
    
    // UI Helpers
    val isEditable: Boolean = true,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val isAllSaved: Boolean = false
) {
    /**
     * getOrNull yields null when activeSubjectIndex is out of range, for example index 0 while
     * cceSubjects is still empty.
     */
    val activeSubject: CceSubject?
        get() = cceSubjects.getOrNull(activeSubjectIndex)
        
    val activeTools: List<QuickCceToolEntry>
        get() {
            // With no active subject, or no map entry under its canonicalName, the active tool
            // list is empty.
            val key = activeSubject?.canonicalName ?: return emptyList()
            return subjectToolsMap[key] ?: emptyList()
        }
        
    val compliance: QuickCceComplianceResult?
        get() {
            val subName = activeSubject?.canonicalName ?: return null
            // Nothing is cached here, so the engine recomputes compliance on every read.
            return QuickCceSetupEngine.calculateCompliance(grade, subName, activeTools)
        }
}
