package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState

/**
 * Complete Nondwahi Pustika (student register) element.
 */
data class NondwahiFormElement(
    val uiState: NondwahiUiState,
    val school: School?,
    val className: String,
    val academicYear: String,
    val isMarathi: Boolean = true
) : DocumentElement()
