/*
 * Runs certificate generation as a suspend block that ignores its CoroutineScope argument. A
 * successful Result records one allowance use and fills three shared states that open the preview;
 * a failed Result gets a long snackbar, and thrown exceptions get a shorter generic one.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.util.PdfGenerator
import com.belsaria.classmanager.util.TCRequiredData
import kotlinx.coroutines.CoroutineScope

// Generates the certificate, consumes one generation allowance on success and opens the preview.
internal class SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1x1x1(
    private val pdfGenerator: PdfGenerator,
    private val tcData: TCRequiredData,
    private val snackbarHostState: SnackbarHostState,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isGeneratingPdf.value = true
        try {
            // Exceptions thrown inside either handler, such as by the allowance call, reach the
            // catch below.
            pdfGenerator.generateSchoolLeavingCertificate(tcData)
                .onSuccess { htmlBytes ->
                    pointsManager.consumeGenerationAllowance(ProFeature.SCHOOL_LEAVING_CERT, 1, licenseManager)
                    // Runs only after the allowance call returns, so if that call throws, no
                    // preview state changes.
                    val html = htmlBytes.decodeToString()
                    certificateHtml.value = html
                    // Receives the same bytes that were just decoded into the HTML text.
                    certificatePdfBytes.value = htmlBytes
                    showBrowserPreview.value = true
                }
                .onFailure { e ->
                    snackbarHostState.showSnackbar("Error generating certificate: ${e.message}", duration = SnackbarDuration.Long)
                }
        } catch (e: Exception) {
            snackbarHostState.showSnackbar("Error: ${e.message}")
        } finally {
            // Clears the busy flag set above on the success, failure and exception paths alike.
            isGeneratingPdf.value = false
        }
    }
}
