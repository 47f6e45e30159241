/*
 * Turns the Nondwahi screen state into PDF bytes for the selected student. The school argument
 * wins over the school in the state. A class label and academic year are built from the class
 * details. These go, with the whole state, to nondwahiForm inside an A4 portrait document, which
 * DslPdfRenderer then renders.
 */
package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState

/**
 * Builds an A4 portrait Nondwahi form PDF for the selected student.
 * Returns an empty array when no student is selected.
 */
object NondwahiPdfBuilder {
    fun buildNondwahiPdf(
        uiState: NondwahiUiState,
        school: School?,
        isMarathi: Boolean = true
    ): ByteArray {
        // With no selected student there is no form to fill, so the caller gets a zero-length
        // array and nothing is rendered.
        val student = uiState.selectedStudent ?: return ByteArray(0)
        val schoolObj = school ?: uiState.schoolDetails
        val gradeOrdinal = uiState.classDetails?.grade?.let { grade ->
            if (isMarathi) {
                com.belsaria.classmanager.util.MarathiTextUtils.getGradeInMarathiNumbers(grade)
            } else {
                com.belsaria.classmanager.util.MarathiTextUtils.getGradeInEnglish(grade)
            }
        } ?: ""
        val division = uiState.classDetails?.name ?: ""
        val fullClassDisplay = if (gradeOrdinal.isNotBlank()) {
            // With grade label G and division "A" this gives "G (A)"; a blank division, or one
            // equal to G, shows G alone.
            if (division.isNotBlank() && division != gradeOrdinal) "$gradeOrdinal ($division)" else gradeOrdinal
        } else {
            division
        }
        // A missing or blank year falls back to a fixed default year string.
        val academicYear = uiState.classDetails?.academicYear?.takeIf { it.isNotBlank() } ?: "2025-2026"

        val doc = buildPdfDocument {
            pageSize = PageSize.A4_PORTRAIT
            margin = EdgeInsets(top = 20f, right = 40f, bottom = 20f, left = 40f)
            nondwahiForm(
                uiState = uiState,
                school = schoolObj,
                className = fullClassDisplay,
                academicYear = academicYear,
                isMarathi = isMarathi
            )
        }

        return DslPdfRenderer.renderToPdf(doc)
    }
}
