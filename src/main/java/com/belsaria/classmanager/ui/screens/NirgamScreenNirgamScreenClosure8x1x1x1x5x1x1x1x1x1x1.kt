/*
 * Produces a school-leaving certificate (Nirgam) PDF for one student and hands it to the preview
 * state, run as a suspend block over Compose state holders passed in by the screen. It turns the
 * current school state into a School, fetches the student's admission info, then calls the PDF
 * generator with the language, reason, date and place values as they stand at that moment. A
 * successful result charges one generation allowance, clears the HTML state and stores the bytes
 * before turning the preview on. Missing school info, generator failures and thrown exceptions
 * each end in a snackbar, and the busy flag is always reset on exit.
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

internal class NirgamScreenNirgamScreenClosure8x1x1x1x5x1x1x1x1x1x1(
    private val classDisplayString: String,
    private val snackbarHostState: SnackbarHostState,
    private val msgSchoolInfoNotAvailable: String,
    private val admissionInfoRepository: AdmissionInfoRepository,
    private val student: Student,
    private val pdfGenerator: PdfGenerator,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val schoolState: State<SchoolState?>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val certificateReason: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val issuePlace: MutableState<String>,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val nirgamHtml: MutableState<String>,
    private val nirgamPdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope parameter is not used; the work runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Set before any work so the screen shows it as busy; the finally block clears it on every
        // exit path, including the early return.
        isGeneratingPdf.value = true
        try {
            val className = classDisplayString
            // A null school state yields a null School, and a null id becomes 0L.
            val school = schoolState.value?.let {
                School(
                    id = it.id ?: 0L,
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

            // Check if essential school info is available
            if (school == null) {
                // showSnackbar suspends until the snackbar is dismissed, so the busy flag stays
                // true until then.
                snackbarHostState.showSnackbar(
                    message = msgSchoolInfoNotAvailable,
                    duration = SnackbarDuration.Short
                )
                return
            }


            // Takes only the flow's first emission; an exception is treated as having no admission
            // info, and generation still goes on with null.
            val admissionInfo = try {
                admissionInfoRepository.getAdmissionInfoByStudentId(student.id)
                    .firstOrNull()
            } catch (e: Exception) {
                null
            }

            val result = pdfGenerator.generateNirgam(
                student = student,
                school = school,
                admissionInfo = admissionInfo, // Pass the fetched admissionInfo
                className = className,
                isMarathi = certificateLanguageIsMarathi.value,
                reasonForLeaving = certificateReason.value,
                issueDate = issueDate.value,
                issuePlace = issuePlace.value
            )

            // The allowance is consumed only when a PDF was produced, one unit per certificate.
            result.onSuccess { pdfBytes ->
                pointsManager.consumeGenerationAllowance(ProFeature.NIRGAM_RECORD, 1, licenseManager)
                nirgamHtml.value = ""


                nirgamPdfBytes.value = pdfBytes
                // The bytes are assigned before the preview is switched on.
                showBrowserPreview.value = true

            }.onFailure { error ->
                snackbarHostState.showSnackbar(
                    message = "Error generating Nirgam: ${error.message}",
                    duration = SnackbarDuration.Long
                )
            }
        } catch (e: Exception) {
            // This uses the snackbar's default duration, unlike the Long duration used for
            // generator failures.
            snackbarHostState.showSnackbar("Error: ${e.message}")
        } finally {
            isGeneratingPdf.value = false
        }
    }
}
