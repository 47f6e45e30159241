/*
 * Gates creation of the Nirgam certificate PDF behind Pro activation or a per-feature generation
 * allowance, then builds it from the current school, the student and their admission record. A
 * locked user either gets an ad-reward path, where a deferred action launching
 * purchaseNirgamRecord is parked in pendingPdfAction, or just sees a snackbar. An unlocked run
 * sets isGeneratingPdf around the work and hands the generated bytes to the preview state. A
 * non-Pro user is charged one allowance unit, and only after success. Results reach callers
 * through the MutableState holders, not a return value.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.PdfGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Suspends for snackbars and repository reads, so it must run inside a coroutine. The MutableState
 * parameters serve as inputs (language, reason, date, place) and as outputs (preview bytes, dialog
 * and progress flags).
 */
private suspend fun generateNirgamPdf(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    licenseManager: ILicenseManager,
    snackbarHostState: SnackbarHostState,
    msgProFeatureActivate: String,
    classDisplayString: String,
    msgSchoolInfoNotAvailable: String,
    admissionInfoRepository: AdmissionInfoRepository,
    student: Student,
    pdfGenerator: PdfGenerator,
    requiredPointsForAd: MutableState<Int>,
    coroutineScope: CoroutineScope,
    isGeneratingPdf: MutableState<Boolean>,
    schoolState: State<SchoolState?>,
    certificateLanguageIsMarathi: MutableState<Boolean>,
    certificateReason: MutableState<String>,
    issueDate: MutableState<String>,
    issuePlace: MutableState<String>,
    nirgamHtml: MutableState<String>,
    nirgamPdfBytes: MutableState<ByteArray?>,
    showBrowserPreview: MutableState<Boolean>,
    pendingPdfAction: MutableState<(() -> Unit)?>,
    showAdRewardDialog: MutableState<Boolean>
) {
            // Pro short-circuits the allowance query; otherwise one NIRGAM_RECORD unit must be
            // available.
            val isUnlocked = isProActivated || pointsManager.hasGenerationAllowance(ProFeature.NIRGAM_RECORD, 1, licenseManager)
            if (!isUnlocked) {
                if (pointsManager.isPointSystemActive()) {
                    // Tells the ad dialog that one point is needed, matching the single unit
                    // checked above.
                    requiredPointsForAd.value = 1
                    // Generation runs once the user has earned points through the ad reward dialog
                    pendingPdfAction.value = {
                        coroutineScope.launch {
                            purchaseNirgamRecord(classDisplayString, snackbarHostState, msgSchoolInfoNotAvailable, admissionInfoRepository, student, pdfGenerator, isGeneratingPdf, schoolState, certificateLanguageIsMarathi, certificateReason, issueDate, issuePlace, pointsManager, licenseManager, nirgamHtml, nirgamPdfBytes, showBrowserPreview)
                        }
                    }
                    // The dialog is raised only after the pending action is stored, so it has an
                    // action to run.
                    showAdRewardDialog.value = true
                } else {
                    snackbarHostState.showSnackbar(msgProFeatureActivate, duration = SnackbarDuration.Short)
                }
                // Returns before isGeneratingPdf is set, so the locked path never shows a progress
                // state.
                return
            }
            isGeneratingPdf.value = true
            try {
                val className = classDisplayString
                // A missing school id becomes 0L. A null SchoolState leaves school null, which is
                // reported below instead of generating.
                val school = schoolState.value?.let {
                    School(
                        it.id ?: 0L,
                        it.name,
                        it.udise,
                        it.address,
                        it.administration,
                        it.email,
                        it.boardName,
                        it.affiliationNo,
                        it.phoneNo,
                        it.approvalNo,
                        it.logo
                    )
                }

                if (school == null) {
                    snackbarHostState.showSnackbar(msgSchoolInfoNotAvailable, duration = SnackbarDuration.Short)
                } else {
                    // A failure or an empty flow while reading admission info yields null, and the
                    // PDF is still generated without it.
                    val admInfo = try {
                        admissionInfoRepository.getAdmissionInfoByStudentId(student.id).firstOrNull()
                    } catch(e: Exception) { null }

                    val result = pdfGenerator.generateNirgam(
                        student = student,
                        school = school,
                        admissionInfo = admInfo,
                        className = className,
                        certificateLanguageIsMarathi = certificateLanguageIsMarathi.value,
                        certificateReason = certificateReason.value,
                        issueDate = issueDate.value,
                        issuePlace = issuePlace.value
                    )

                    // On success, clears any stored HTML, stores the bytes and opens the browser
                    // preview. On failure, shows the error message for a long duration and charges
                    // nothing.
                    result.fold(
                        onSuccess = { pdfBytes ->
                            if (!isProActivated) {
                                // Charged only after a successful generation, so failed attempts
                                // cost nothing; Pro users are never charged.
                                pointsManager.consumeGenerationAllowance(ProFeature.NIRGAM_RECORD, 1, licenseManager)
                            }
                            
                            nirgamHtml.value = ""
                            nirgamPdfBytes.value = pdfBytes
                            showBrowserPreview.value = true
                        },
                        onFailure = { error ->
                            snackbarHostState.showSnackbar("Error generating Nirgam: ${error.message}", duration = SnackbarDuration.Long)
                        }
                    )
                }

            } catch (e: Exception) {
                // Catches exceptions that escape the Result handling, so the launching coroutine
                // does not fail.
                snackbarHostState.showSnackbar("Unexpected error: ${e.message}", duration = SnackbarDuration.Long)
            } finally {
                // Runs on every exit of the unlocked path, including the missing-school case, so
                // the progress flag is always cleared.
                isGeneratingPdf.value = false
            }
}
