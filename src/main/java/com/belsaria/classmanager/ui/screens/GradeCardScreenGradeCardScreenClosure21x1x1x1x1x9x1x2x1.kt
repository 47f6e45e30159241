/*
 * Builds a grade card for the given student and school, then either hands the result to the
 * preview state or reports the failure in a snackbar. The selected mode in the UI state picks the
 * path: the annual grade card goes through the annual PDF builder along with the reopening and
 * result dates, and every other mode goes through the PDF generator. On success, one grade-card
 * generation allowance is consumed and the preview flag is raised. The generating flag is set
 * first and cleared at the end of both paths.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.forms.AnnualGradeCardPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.GradeCardMode
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState
import com.belsaria.classmanager.util.PdfGenerator
import kotlinx.coroutines.CoroutineScope

/** Generates a grade card PDF (Pro feature). */
internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x2x1(
    private val student: Student,
    private val activeSchool: School,
    private val isMarathi: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val snackbarHostState: SnackbarHostState,
    private val pdfGenerator: PdfGenerator,
    private val isGeneratingPdfState: MutableState<Boolean>,
    private val uiState: State<GradeCardUiState>,
    private val reopeningDateState: MutableState<String>,
    private val resultDateState: MutableState<String>,
    private val certificateHtmlState: MutableState<String?>,
    private val certificatePdfBytesState: MutableState<ByteArray?>,
    private val showBrowserPreviewState: MutableState<Boolean>,
    private val labelErrorPrefixStr: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isGeneratingPdfState.value = true

        if (uiState.value.selectedMode == GradeCardMode.ANNUAL_GRADE_CARD) {
            try {
                val bytes = AnnualGradeCardPdfBuilder.buildAnnualGradeCardPdf(
                    uiState.value.annualGradeCardState,
                    student,
                    activeSchool,
                    uiState.value.classDetails,
                    isMarathi,
                    reopeningDateState.value,
                    resultDateState.value
                )
                // Consumed only after the builder returns, so a build exception spends no
                // allowance. An exception from this call also reaches the catch and skips the
                // preview updates.
                pointsManager.consumeGenerationAllowance(ProFeature.GRADE_CARD, 1, licenseManager)
                certificateHtmlState.value = ""
                certificatePdfBytesState.value = bytes
                showBrowserPreviewState.value = true
            } catch (e: Exception) {
                // This path uses a fixed message prefix plus the exception text, not
                // labelErrorPrefixStr.
                snackbarHostState.showSnackbar("PDF निर्मितीत त्रुटी: ${e.message}")
            }
            isGeneratingPdfState.value = false
            // The early return keeps the generic generator from also running in annual mode.
            return
        }

        val result = pdfGenerator.generateGradeCard(uiState.value, activeSchool)
        // On failure, every "%1$s" in the label is replaced by the error message, or by empty text
        // if there is none. For example, "Error: %1$s" with "timeout" becomes "Error: timeout".
        result.onSuccess { bytes ->
            pointsManager.consumeGenerationAllowance(ProFeature.GRADE_CARD, 1, licenseManager)
            // The same bytes fill both states: decoded as UTF-8 for the HTML text, and raw for the
            // PDF bytes.
            certificateHtmlState.value = bytes.decodeToString()
            certificatePdfBytesState.value = bytes
            showBrowserPreviewState.value = true
        }.onFailure { error ->
            snackbarHostState.showSnackbar(
                labelErrorPrefixStr.replace("%1\$s", error.message ?: "")
            )
        }
        isGeneratingPdfState.value = false
    }
}
