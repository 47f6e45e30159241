/*
 * Immutable result grouping one class entity with its resolved subjects, a string-keyed matrix of
 * tool entries, an edit flag and a mode string.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry

data class SetupDataResult(
    val classEntity: Class,
    val isEditable: Boolean,
    val twauMode: String,
    val resolvedSubjects: List<CceSubject>,
    val matrix: Map<String, List<QuickCceToolEntry>>
)
