/*
 * Wraps a grade card's UI state and an optional school, which may be null, as a document element.
 */
package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState

data class GradeCardFormElement(
    val uiState: GradeCardUiState,
    val school: School?,
    val reopeningDate: String = "15-06-2027",
    val isMarathi: Boolean = true
) : DocumentElement()
