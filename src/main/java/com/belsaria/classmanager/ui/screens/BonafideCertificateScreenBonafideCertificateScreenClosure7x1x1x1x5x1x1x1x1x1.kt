/*
 * Runs as a suspend block inside a coroutine to build a bonafide certificate and publish the
 * result to Compose state. It raises the generating flag, then asks the PDF generator for bytes
 * using the current language, purpose and class details. On success it charges one generation
 * allowance and stores the bytes, their decoded text and the preview flag. Failures reported
 * through the result, and exceptions thrown along the way, both go to the snackbar, and the flag
 * is cleared at the end.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.util.PdfGenerator

import kotlinx.coroutines.CoroutineScope

internal class BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1x1x1(
    private val pdfGenerator: PdfGenerator,
    private val enhancedStudent: Student,
    private val school: School?,
    private val className: String,
    private val snackbarHostState: SnackbarHostState,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val classDetails: State<Class?>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val certificatePurpose: MutableState<String>,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set before any work so the screen shows generation in progress; the finally block resets
        // it on every exit path.
        isGeneratingPdf.value = true
        try {
            // The school!! throws if school is null, and the catch below handles that; a blank
            // purpose such as "  " is passed as null. The allowance is charged only inside
            // onSuccess, so a failed generation costs nothing.
            pdfGenerator.generateBonafideCertificate(
                student = enhancedStudent,
                school = school!!,
                className = className,
                classDetails = classDetails.value,
                isMarathi = certificateLanguageIsMarathi.value,
                purpose = certificatePurpose.value.ifBlank { null }
            ).fold(
                onSuccess = { pdfBytes ->
                    pointsManager.consumeGenerationAllowance(
                        ProFeature.BONAFIDE_CERT,
                        count = 1,
                        licenseManager = licenseManager
                    )
                    certificateHtml.value = pdfBytes.decodeToString()
                    certificatePdfBytes.value = pdfBytes
                    showBrowserPreview.value = true
                },
                onFailure = { error ->
                    snackbarHostState.showSnackbar(
                        "Error generating certificate: ${error.message}",
                        duration = SnackbarDuration.Long
                    )
                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown outside the returned Result, such as the null school or a
            // failure while charging the allowance, and shows them with the default snackbar
            // duration.
            snackbarHostState.showSnackbar("Error: ${e.message}")
        } finally {
            isGeneratingPdf.value = false
        }
    }
}
