/*
 * Generates one student's ID card as a suspend lambda that receives a CoroutineScope. It raises a
 * busy flag, asks the PDF generator for bytes, and on success charges one ID card allowance and
 * hands the bytes to the preview state. A failed result or an exception becomes a long snackbar.
 * The busy flag is cleared on every path.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.util.PdfGenerator

import kotlinx.coroutines.CoroutineScope

internal class IdCardScreenIdCardScreenClosure7x1x1x1x3x1x1x3x1x1x1x1x1(
    private val pdfGenerator: PdfGenerator,
    private val student: Student,
    private val school: School,
    private val className: String,
    private val snackbarHostState: SnackbarHostState,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val isMarathi: MutableState<Boolean>,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val idCardHtml: MutableState<String>,
    private val idCardPdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isGeneratingPdf.value = true
        try {
            val result = pdfGenerator.generateStudentIdCard(student, school, className, isMarathi.value)
            // On a failure result, the allowance is not charged and the preview state is left
            // unchanged.
            if (result.isFailure) {
                snackbarHostState.showSnackbar(
                    "Error generating ID card: ${result.exceptionOrNull()?.message}",
                    duration = SnackbarDuration.Long
                )
                // The early return still runs the finally block, so the busy flag is reset here as
                // well.
                return
            }

            val htmlBytes = result.getOrThrow()

            // Charged only after a successful result. If this call throws, the catch block shows
            // an error and the preview state stays unchanged.
            pointsManager.consumeGenerationAllowance(ProFeature.ID_CARD, 1, licenseManager)
            idCardHtml.value = ""
            idCardPdfBytes.value = htmlBytes
            // Raised last, after the HTML state is emptied and the bytes are set.
            showBrowserPreview.value = true
        } catch (e: Exception) {
            snackbarHostState.showSnackbar(
                "Unexpected error: ${e.message}",
                duration = SnackbarDuration.Long
            )
        } finally {
            // Runs after success, failure result or exception, so the busy flag never stays set.
            isGeneratingPdf.value = false
        }
    }
}
