/*
 * Runs as a suspend block that checks a student is selected and school details have a name, then
 * builds a School from the screen's school state and the class label from its class. With PRO or
 * an available allowance it generates the certificate, spends one allowance only after a
 * successful result, and fills the preview state. Otherwise it either reports that PRO is required
 * or stores a deferred generation action and opens the ad-reward dialog. All results go back
 * through the screen's shared MutableState holders, and isGeneratingPdf is cleared in a finally
 * block.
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
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.PdfGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Generates a Bonafide certificate preview for the selected student.
 * Without PRO or an available generation allowance, an ad-reward dialog is offered first
 * when the points system is active.
 */
internal class BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgPleaseSelectStudent: String,
    private val msgSchoolInfoNotAvailable: String,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val msgProFeatureActivate: String,
    private val pdfGenerator: PdfGenerator,
    private val selectedStudent: MutableState<Student?>,
    private val schoolState: State<SchoolState?>,
    private val classDetails: State<Class?>,
    private val certificatePurpose: MutableState<String>,
    private val requiredPointsForAd: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val pendingPdfAction: MutableState<(() -> Unit)?>,
    private val showAdRewardDialog: MutableState<Boolean>,
    private val msgFreeTrialExhausted: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val student = selectedStudent.value
        // With no student selected, showSnackbar suspends until the message is dismissed, and the
        // return happens outside the try block, so no generating flag is touched.
        if (student == null) {
            snackbarHostState.showSnackbar(
                message = msgPleaseSelectStudent,
                duration = SnackbarDuration.Short
            )
            return
        }

        val currentSchoolState = schoolState.value
        // A null name is not rejected here, because null == true is false; only a null state or a
        // blank name such as "  " stops the flow.
        if (currentSchoolState == null || currentSchoolState.name?.isBlank() == true) {
            snackbarHostState.showSnackbar(
                message = msgSchoolInfoNotAvailable,
                duration = SnackbarDuration.Short
            )
            return
        }

        try {
            val currentClass = classDetails.value
            // For example, grade 5 and name "A" give "5-A"; with no class loaded the label is an
            // empty string.
            val className = currentClass?.let { "${it.grade}-${it.name}" } ?: ""
            // The school state is read again rather than reusing currentSchoolState, and a missing
            // id becomes 0.
            val school = schoolState.value?.let {
                School(
                    id = it.id ?: 0,
                    name = it.name,
                    udise = it.udise,
                    address = it.address,
                    administration = it.administration,
                    email = it.email,
                    boardName = it.boardName,
                    affiliationNo = it.affiliationNo,
                    phoneNo = it.phoneNo,
                    approvalNo = it.approvalNo,
                    logo = it.logo
                )
            }

            // A blank purpose is passed to the generator as null.
            val updateStudent = student

            // Gate: PRO or an available generation allowance (1)
            if (isProActivated || pointsManager.hasGenerationAllowance(ProFeature.BONAFIDE_CERT, 1, licenseManager)) {
                // Allowed → generate and consume 1 point
                isGeneratingPdf.value = true
                // The language flag and purpose are read at this moment, so a toggle changed after
                // this call has no effect on this certificate.
                val pdfResult = pdfGenerator.generateBonafideCertificate(
                    student = updateStudent,
                    school = school!!,
                    className = className,
                    classDetails = classDetails.value,
                    isMarathi = certificateLanguageIsMarathi.value,
                    purpose = certificatePurpose.value.ifBlank { null }
                )
                // The allowance is consumed only inside onSuccess, so a failed generation does not
                // spend a point; for PRO the || short-circuits and nothing is consumed.
                pdfResult.fold(
                    onSuccess = { pdfBytes ->
                        val consumed = isProActivated || pointsManager.consumeGenerationAllowance(ProFeature.BONAFIDE_CERT, 1, licenseManager)
                        if (!consumed) {
                            // If consumption fails after generating, the exhausted message is
                            // shown from a separate coroutine and the generated result is
                            // discarded without a preview.
                            coroutineScope.launch(
                                block = BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1x2x1(
                                    snackbarHostState,
                                    msgFreeTrialExhausted
                                )
                            )
                        } else {
                            // decodeToString reads the bytes as UTF-8; both the decoded text and
                            // the raw bytes are kept, and the preview flag is set last, after both
                            // values are stored.
                            val htmlContent = pdfBytes.decodeToString()
                            certificateHtml.value = htmlContent
                            certificatePdfBytes.value = pdfBytes
                            showBrowserPreview.value = true
                        }
                    },
                    onFailure = { exception ->
                        snackbarHostState.showSnackbar(
                            message = "Error generating certificate: ${exception.message}",
                            duration = SnackbarDuration.Long
                        )
                    }
                )
            } else {
                // Not allowed: if Points System is inactive, show the Pro-required message.
                // Otherwise offer an ad-reward preview flow.
                if (!pointsManager.isPointSystemActive()) {
                    // The return below still passes through the finally block, which clears
                    // isGeneratingPdf even though it was never set on this path.
                    snackbarHostState.showSnackbar(
                        message = msgProFeatureActivate,
                        duration = SnackbarDuration.Short
                    )
                    return
                }
                // Prepare preview-after-ad action
                requiredPointsForAd.value = 1
                // The stored lambda is not run here; it captures this call's student, school and
                // class label, but receives the language, purpose and preview holders themselves
                // rather than their current values.
                pendingPdfAction.value = {
                    coroutineScope.launch(
                        block = BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1x1x1(
                            pdfGenerator,
                            updateStudent,
                            school,
                            className,
                            snackbarHostState,
                            isGeneratingPdf,
                            classDetails,
                            certificateLanguageIsMarathi,
                            certificatePurpose,
                            pointsManager,
                            licenseManager,
                            certificateHtml,
                            certificatePdfBytes,
                            showBrowserPreview
                        )
                    )
                }
                // The dialog is opened only after the pending action and the required point count
                // are in place, so the dialog can rely on both.
                showAdRewardDialog.value = true
            }
        } catch (e: Exception) {
            // Anything thrown during school mapping, generation or state updates ends here, with
            // its message shown in a long snackbar.
            snackbarHostState.showSnackbar(
                message = "Unexpected error: ${e.message}",
                duration = SnackbarDuration.Long
            )
        } finally {
            // Because the snackbars above suspend, this reset waits until any error message has
            // been dismissed.
            isGeneratingPdf.value = false
        }
    }
}
