/*
 * Produces grade card PDF bytes from the grade-card screen state. The page layout is left to
 * gradeCardForm, and DslPdfRenderer turns the result into bytes.
 */
package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState

object GradeCardPdfBuilder {

    fun buildGradeCardPdf(
        uiState: GradeCardUiState,
        school: School?,
        isMarathi: Boolean = true,
        reopeningDate: String = "15-06-2027"
    ): ByteArray {
        // An explicit school takes priority. If it is null, the school already held in
        // uiState.schoolDetails is used, so passing null still yields that school's header.
        val schoolObj = school ?: uiState.schoolDetails

        val doc = buildPdfDocument {
            // Force landscape orientation
            pageSize = PageSize.A4_LANDSCAPE
            margin = EdgeInsets(30f, 30f, 30f, 30f)
            // reopeningDate falls back to the fixed default string in the signature unless the
            // caller supplies one.
            gradeCardForm(uiState, schoolObj, reopeningDate, isMarathi)
        }
        return DslPdfRenderer.renderToPdf(doc)
    }
}
