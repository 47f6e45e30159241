/*
 * Builds a school leaving certificate from the current screen state when the user asks for one, as
 * a suspend block run in a coroutine. It clears old errors, snapshots the school into a model, and
 * validates the student, admission and school data, reporting failures in a snackbar. It then
 * checks Pro status or a generation allowance; without either it shows a Pro message or stores a
 * deferred generation action and opens the ad/reward dialog. Otherwise it generates the
 * certificate, consumes the allowance for non-Pro users, and publishes the result for the browser
 * preview.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.PdfGenerator
import com.belsaria.classmanager.util.TCRequiredData
import com.belsaria.classmanager.util.validateTCRequiredData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the screen's State and MutableState holders instead of copies, so every write here lands
 * in state the composable UI observes.
 */
internal class SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1(
    private val student: Student,
    private val admissionInfo: AdmissionInfo?,
    private val snackbarHostState: SnackbarHostState,
    private val msgRequiredInfoNotAvailable: String,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val msgProFeatureActivate: String,
    private val pdfGenerator: PdfGenerator,
    private val validationErrors: MutableState<Map<String, String>>,
    private val schoolState: State<SchoolState?>,
    private val classDetails: State<Class?>,
    private val serialNumber: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val schoolRegisterNo: MutableState<String>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val requiredPointsForAd: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val pendingPdfAction: MutableState<(() -> Unit)?>,
    private val showAdRewardDialog: MutableState<Boolean>,
    private val msgFreeTrialExhausted: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * Every exit, including each early return after a snackbar, passes through the finally block
     * that clears the generating flag.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Cleared first so errors from an earlier attempt are not shown against this one.
        validationErrors.value = emptyMap()
        try {
            // Missing id, name, udise and address become 0 or empty strings, so an unloaded school
            // reaches validation as blank fields rather than as null.
            val schoolModel = School(
                id = schoolState.value?.id ?: 0,
                name = schoolState.value?.name ?: "",
                udise = schoolState.value?.udise ?: "",
                address = schoolState.value?.address ?: "",
                administration = schoolState.value?.administration,
                email = schoolState.value?.email,
                boardName = schoolState.value?.boardName,
                affiliationNo = schoolState.value?.affiliationNo,
                phoneNo = schoolState.value?.phoneNo,
                approvalNo = schoolState.value?.approvalNo,
                logo = schoolState.value?.logo
            )

            val validation = validateTCRequiredData(student, admissionInfo, schoolModel)
            
            if (!validation.isValid) {
                // showSnackbar suspends until the snackbar is dismissed or times out, so this call
                // returns only after the message has gone.
                snackbarHostState.showSnackbar(
                    validation.errorMessage ?: msgRequiredInfoNotAvailable,
                    duration = SnackbarDuration.Long
                )
                return
            }
            
            // Field values are read now, so a deferred action built below uses them even if the
            // user edits the fields later; className for grade 10 and name "A" is "10 A", and
            // "N/A" when no class is loaded.
            val tcData = TCRequiredData(
                student = student,
                school = schoolModel,
                admissionInfo = admissionInfo,
                classDetails = classDetails.value,
                className = classDetails.value?.let { "${it.grade} ${it.name}" } ?: "N/A",
                serialNumber = serialNumber.value,
                issueDate = issueDate.value,
                schoolRegisterNo = schoolRegisterNo.value,
                isMarathi = certificateLanguageIsMarathi.value
            )


            // The allowance is only checked here; it is consumed further down, after generation
            // succeeds.
            if (!(isProActivated || pointsManager.hasGenerationAllowance(ProFeature.SCHOOL_LEAVING_CERT, 1, licenseManager))) {
                // If Pro is not active and points system is not active, show Pro feature message
                if (!pointsManager.isPointSystemActive()) {
                    // With no points system there is no way to earn access, so only the Pro
                    // message is shown.
                    snackbarHostState.showSnackbar(
                        msgProFeatureActivate,
                        duration = SnackbarDuration.Short
                    )
                    return
                }
                
                // If Pro is not active and points system is active, show ad/reward dialog
                requiredPointsForAd.value = 1 // School Leaving Certificate costs 1 point
                // The stored action does nothing until something invokes it; when invoked it
                // launches the generation block on coroutineScope with the tcData captured above.
                pendingPdfAction.value = {
                    coroutineScope.launch(
                        block = SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1x1x1(
                            pdfGenerator,
                            tcData,
                            snackbarHostState,
                            isGeneratingPdf,
                            pointsManager,
                            licenseManager,
                            certificateHtml,
                            certificatePdfBytes,
                            showBrowserPreview
                        )
                    )
                }
                
                // Show the ad/reward dialog
                showAdRewardDialog.value = true
                // Returning here still resets isGeneratingPdf, as nothing is generated yet.
                return
            }

            // Stays true until the finally block, which runs after any failure snackbar has
            // finished.
            isGeneratingPdf.value = true
            val pdfResult = pdfGenerator.generateSchoolLeavingCertificate(tcData)
            pdfResult.onSuccess { htmlBytes ->
                if (!(isProActivated) && !pointsManager.consumeGenerationAllowance(ProFeature.SCHOOL_LEAVING_CERT, 1, licenseManager)) {
                    coroutineScope.launch(
                        block = SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1x2x1(
                            snackbarHostState,
                            msgFreeTrialExhausted
                        )
                    )
                    return@onSuccess
                }
                // decodeToString uses UTF-8, and the same bytes are kept as the PDF bytes beside
                // the decoded HTML.
                val html = htmlBytes.decodeToString()
                certificateHtml.value = html
                certificatePdfBytes.value = htmlBytes
                showBrowserPreview.value = true
            }.onFailure { e ->
                snackbarHostState.showSnackbar(
                    "Error generating certificate: ${e.message}",
                    duration = SnackbarDuration.Long
                )
            }
        } catch (e: Exception) {
            // Exceptions from building the model, validation, generation or showing snackbars all
            // end here with a generic message.
            snackbarHostState.showSnackbar(
                "Unexpected error: ${e.message}",
                duration = SnackbarDuration.Long
            )
        } finally {
            // Runs on success, failure and every early return.
            isGeneratingPdf.value = false
        }
    }
}
