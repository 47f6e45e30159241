/*
 * Builds a Nondwahi PDF for the active student and school, choosing the producer from the semester
 * option. Both producers return a Result of bytes, which one fold turns into preview state or an
 * error message. The in-progress flag is reset only after the chosen fold branch has finished.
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
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState
import com.belsaria.classmanager.ui.viewmodels.NondwahiViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi
import com.belsaria.classmanager.util.PdfGenerator

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the batch-vs-single PDF generation, consumes allowance on success,
 * writes the certificate preview state, or shows a snackbar on failure, and
 * then clears `isGeneratingPdf`.
 */
internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x4(
    private val batchPdfService: BatchPdfService,
    private val activeStudent: Student,
    private val activeSchool: School,
    private val viewModel: NondwahiViewModel,
    private val localeHelper: LocaleHelper,
    private val pdfGenerator: PdfGenerator,
    private val singleSemesterOptionState: MutableState<String>,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val certificateHtmlState: MutableState<String?>,
    private val certificatePdfBytesState: MutableState<ByteArray?>,
    private val showBrowserPreviewState: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val labelErrorPrefix: String,
    private val uiState: State<NondwahiUiState>,
    private val isGeneratingPdfState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only the exact value "BOTH" picks the batch path; any other value, including an empty
        // string, takes the single-document path.
        val isBothSelected = singleSemesterOptionState.value == "BOTH"
        val result = if (isBothSelected) {
            // The single active student is wrapped in a one-element list, and both semester keys
            // are requested in one batch call, with the language flag taken from isMarathi.
            batchPdfService.generateBatchNondwahi(
                listOf(activeStudent),
                activeSchool,
                viewModel,
                listOf(
                    "SEMESTER_1",
                    "SEMESTER_2"
                ),
                isMarathi(localeHelper)
            )
        } else {
            // The single path reads the current UI state snapshot at call time rather than using
            // activeStudent directly.
            val currentUiState = uiState.value
            pdfGenerator.generateNondwahi(currentUiState, activeSchool)
        }
        // On failure, "%1$s" in labelErrorPrefix is replaced by the exception message, or by
        // nothing when the message is null.
        result.fold(
            onSuccess = { bytes ->
                if (!isProActivated) {
                    // Charges exactly one generation, and only after a successful result, so
                    // failed attempts are never charged.
                    pointsManager.consumeGenerationAllowance(
                        ProFeature.NONDWAHI,
                        1,
                        licenseManager
                    )
                }
                // Only the single-semester result is decoded as preview text;
                // the bytes are kept separately in both cases.
                certificateHtmlState.value =
                    if (isBothSelected) "" else bytes.decodeToString()
                certificatePdfBytesState.value = bytes
                showBrowserPreviewState.value = true
            },
            onFailure = { e ->
                snackbarHostState.showSnackbar(labelErrorPrefix.replace("%1\$s", e.message ?: ""))
            }
        )
        // Because showSnackbar suspends until the snackbar is dismissed, the flag stays true until
        // then on the failure path.
        isGeneratingPdfState.value = false
    }
}
