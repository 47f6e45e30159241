/*
 * Generates a Nondwahi PDF for one student and school as a suspending action, then writes the
 * outcome into Compose state. The semester option picks either the batch service or the single
 * generator, and the resulting Result is folded into two branches. Success charges one allowance
 * unit, stores the bytes and opens the browser sheet. Failure shows a snackbar, and the generating
 * flag is cleared after either branch.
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
import com.belsaria.classmanager.util.PdfGenerator
import com.belsaria.classmanager.util.isMarathi

import kotlinx.coroutines.CoroutineScope

/**
 * It implements suspend (CoroutineScope) -> Unit, so it can be launched wherever a suspending
 * scope block is accepted; the MutableState fields are outputs written here.
 */
internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x2x1(
    private val batchPdfService: BatchPdfService,
    private val activeStudent: Student,
    private val activeSchool: School,
    private val viewModel: NondwahiViewModel,
    private val localeHelper: LocaleHelper,
    private val pdfGenerator: PdfGenerator,
    private val singleSemesterOption: MutableState<String>,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val browserHtmlString: MutableState<String?>,
    private val generatedCertificateBytes: MutableState<ByteArray?>,
    private val showBrowserSheet: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val msgErrorPdf: String,
    private val uiState: State<NondwahiUiState>,
    private val isGeneratingPdf: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both semesters go through the batch service and have no HTML preview
        val bothSemesters = singleSemesterOption.value == "BOTH"
        // Only the exact value "BOTH" takes the batch path; any other option uses the view model's
        // current uiState instead.
        val pdfResult = if (bothSemesters) {
            val semesters = listOf("SEMESTER_1", "SEMESTER_2")
            // The batch path gets a one-element student list and both semester keys.
            batchPdfService.generateBatchNondwahi(
                listOf(activeStudent), 
                activeSchool, 
                viewModel, 
                semesters, 
                localeHelper.isMarathi()
            )
        } else {
            pdfGenerator.generateNondwahi(uiState.value, activeSchool)
        }
        
        // The allowance is consumed only on success, and before the sheet state is set; on success
        // the single-semester bytes are decoded as UTF-8 text to give the HTML.
        pdfResult.fold(
            onSuccess = { pdfBytes ->
                pointsManager.consumeGenerationAllowance(ProFeature.NONDWAHI, 1, licenseManager)
                browserHtmlString.value = if (bothSemesters) "" else pdfBytes.decodeToString()
                generatedCertificateBytes.value = pdfBytes
                showBrowserSheet.value = true
            },
            onFailure = { error ->
                snackbarHostState.showSnackbar(msgErrorPdf.replace("%1\$s", error.message ?: ""))
            }
        )
        // On failure, showSnackbar suspends until dismissal, so the flag stays true while the
        // message is visible.
        isGeneratingPdf.value = false
    }
}
