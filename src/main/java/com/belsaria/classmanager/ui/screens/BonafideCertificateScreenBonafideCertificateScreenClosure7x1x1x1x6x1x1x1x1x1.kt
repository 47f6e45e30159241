/*
 * Turns the current Compose state values into one batch bonafide PDF request and writes the
 * outcome back into shared mutable states. It is run as a suspend function object. It reads the
 * school, class, purpose and language states and builds a School from the school state. It then
 * calls the batch PDF service and, on success, consumes points for the given count and fills the
 * preview states. The generating flag brackets the work so the UI can show progress.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import kotlinx.coroutines.CoroutineScope

/**
 * Builds one batch PDF of bonafide certificates for the selected students,
 * charges the batch generation and opens the preview. Errors go to the snackbar.
 */
internal class BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x6x1x1x1x1x1(
    private val selectedStudentsList: List<Student>,
    private val batchPdfService: BatchPdfService,
    private val snackbarHostState: SnackbarHostState,
    private val schoolState: State<SchoolState?>,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val classDetails: State<Class?>,
    private val certificatePurpose: MutableState<String>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val pointsManager: GenerationPointsManager,
    private val count: Int,
    private val licenseManager: ILicenseManager,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val certificateHtml: MutableState<String?>,
    private val showBrowserPreview: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no school loaded it returns before the generating flag is set, so nothing is
        // generated and no message appears.
        val config = schoolState.value ?: return
        // A null id becomes 0L, and the arguments are positional, so their order must match the
        // School constructor's parameter order.
        val currentSchool = School(
            config.id ?: 0L,
            config.name,
            config.udise,
            config.address,
            config.administration,
            config.email,
            config.boardName,
            config.affiliationNo,
            config.phoneNo,
            config.approvalNo,
            config.logo
        )

        isGeneratingPdf.value = true
        try {
            // For example, grade 10 and name A give "10-A"; with no class details the class name
            // is empty.
            val className =
                classDetails.value?.let { "${it.grade}-${it.name}" } ?: ""

            val enhancedStudents = selectedStudentsList

            val isMarathi = certificateLanguageIsMarathi.value
            // A blank purpose is passed as null so the service uses its default text.
            val userPurpose = certificatePurpose.value.ifBlank { null }

            val result = batchPdfService.generateBatchBonafide(
                students = enhancedStudents,
                school = currentSchool,
                className = className,
                classDetails = classDetails.value,
                isMarathi = isMarathi,
                purpose = userPurpose
            )

            // Points are consumed only after bytes are produced, so a failed generation charges
            // nothing.
            result.fold(
                onSuccess = { bytes ->
                    pointsManager.consumeBatchGeneration("bonafide", ProFeature.BONAFIDE_CERT, count, licenseManager)
                    certificatePdfBytes.value = bytes
                    certificateHtml.value = ""
                    showBrowserPreview.value = true
                },
                onFailure = { err ->
                    snackbarHostState.showSnackbar("Batch error: ${err.message}")
                }
            )
        } catch (e: Exception) {
            // Catches exceptions from the service or from consuming points. showSnackbar suspends
            // until the snackbar is dismissed, so the generating flag stays true until then.
            snackbarHostState.showSnackbar("Error: ${e.message}")
        } finally {
            // Resets the flag on every exit after it was set, including after a failure or an
            // exception.
            isGeneratingPdf.value = false
        }
    }
}
