/*
 * Runs as a suspend block and turns the current grade card UI state into PDF bytes for the in-app
 * preview. Annual mode builds the PDF with AnnualGradeCardPdfBuilder, using the entered reopening
 * and result dates. Every other mode goes through PdfGenerator and folds its Result. On success, a
 * non-pro user spends one GRADE_CARD generation allowance, and the html, bytes and preview flag
 * are set. On failure a snackbar shows the error, and isGeneratingPdf is cleared once either
 * branch completes normally.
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

// Builds the grade card PDF for the selected mode and opens it in the preview.
internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x4(
    private val student: Student,
    private val activeSchool: School,
    private val isMarathi: Boolean,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val snackbarHostState: SnackbarHostState,
    private val pdfGenerator: PdfGenerator,
    private val uiState: State<GradeCardUiState>,
    private val reopeningDate: MutableState<String>,
    private val resultDate: MutableState<String>,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val labelErrorPrefixStr: String,
    private val isGeneratingPdf: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the mode check uses this snapshot; the builder and generator read uiState.value
        // again.
        val state = uiState.value
        if (state.selectedMode == GradeCardMode.ANNUAL_GRADE_CARD) {
            try {
                // The try wraps building, charging and the preview update. An exception from any
                // of these shows the snackbar and leaves the preview unopened.
                val pdfBytes = AnnualGradeCardPdfBuilder.buildAnnualGradeCardPdf(
                    uiState.value.annualGradeCardState,
                    student,
                    activeSchool,
                    uiState.value.classDetails,
                    isMarathi,
                    reopeningDate.value,
                    resultDate.value
                )
                // The allowance is charged only after the build returned bytes, so a failed build
                // costs nothing.
                if (!isProActivated) {
                    pointsManager.consumeGenerationAllowance(ProFeature.GRADE_CARD, 1, licenseManager)
                }
                certificateHtml.value = ""
                certificatePdfBytes.value = pdfBytes
                showBrowserPreview.value = true
            } catch (e: Exception) {
                snackbarHostState.showSnackbar("PDF निर्मितीत त्रुटी: ${e.message}")
            }
        } else {
            // Exceptions thrown inside onSuccess, such as from the allowance call, are not caught
            // here and skip the flag reset below.
            pdfGenerator.generateGradeCard(uiState.value, activeSchool).fold(
                onSuccess = { bytes ->
                    if (!isProActivated) {
                        // The charge happens before any preview state changes.
                        pointsManager.consumeGenerationAllowance(ProFeature.GRADE_CARD, 1, licenseManager)
                    }
                    certificateHtml.value = bytes.decodeToString()
                    certificatePdfBytes.value = bytes
                    showBrowserPreview.value = true
                },
                onFailure = { exception ->
                    // The label carries a "%1$s" placeholder for the error message.
                    snackbarHostState.showSnackbar(labelErrorPrefixStr.replace("%1\$s", exception.message.orEmpty()))
                }
            )
        }
        // If this line is not reached, isGeneratingPdf stays true.
        isGeneratingPdf.value = false
    }
}
