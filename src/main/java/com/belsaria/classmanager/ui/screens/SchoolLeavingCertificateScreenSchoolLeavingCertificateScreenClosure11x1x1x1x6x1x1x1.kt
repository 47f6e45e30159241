/*
 * Validates a batch selection of students and, if every check passes, builds one combined
 * leaving-certificate PDF for them, then writes the result into shared Compose state for preview.
 * The class is a suspend function object that is invoked with a coroutine scope. Each call reads
 * the current student list and checks selection, completeness and licensing. It then does one of
 * three things: stops with a snackbar or dialog flag, defers generation behind a reward dialog
 * through pendingPdfAction, or generates at once. On the immediate path, isGeneratingPdf is raised
 * before work starts and is always cleared in finally.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.AdmissionInfoViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.TCRequiredData
import com.belsaria.classmanager.util.isMarathi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Boolean parameters are values fixed when the object is built, while the State and
 * MutableState parameters are read at invocation time, so only the latter reflect changes made
 * after construction.
 */
internal class SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x6x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val localeHelper: LocaleHelper,
    private val isBatchHeaderComplete: Boolean,
    private val hasIneligibleStudents: Boolean,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val batchPdfService: BatchPdfService,
    private val studentListUiState: State<StudentListUiState>,
    private val selectedStudentsSet: MutableState<Set<Long>>,
    private val selectionMode: MutableState<BatchSelectionMode>,
    private val showProBatchDialog: MutableState<Boolean>,
    private val requiredPointsForAd: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val schoolState: State<SchoolState?>,
    private val classDetails: State<Class?>,
    private val admissionInfoViewModel: AdmissionInfoViewModel,
    private val batchAdmissionInfoMap: MutableState<Map<Long, AdmissionInfo>>,
    private val serialNumber: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val schoolRegisterNo: MutableState<String>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val certificateHtml: MutableState<String?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val pendingPdfAction: MutableState<(() -> Unit)?>,
    private val showAdRewardDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any non-Success list state, such as loading or error, returns silently without a
        // message.
        val state = studentListUiState.value as? StudentListUiState.Success ?: return
        // Selection is held as IDs, so an ID no longer in the current list is dropped here and is
        // not counted in selectedCount.
        val selectedStudents = state.students.filter { it.id in selectedStudentsSet.value }
        val selectedCount = selectedStudents.size

        if (selectedCount == 0) {
            snackbarHostState.showSnackbar(if (isMarathi(localeHelper)) "कृपया किमान एक विद्यार्थी निवडा" else "Please select at least one student")
            return
        }
        // This check runs only after an empty selection has been ruled out, so the empty-selection
        // message takes priority.
        if (!isBatchHeaderComplete || hasIneligibleStudents) {
            snackbarHostState.showSnackbar(if (isMarathi(localeHelper)) "कृपया अपूर्ण माहिती पूर्ण करा" else "Please complete missing information")
            return
        }

        if (!isProActivated) {
            val isTrialAvailable = pointsManager.isBatchTrialAvailable("slc")
            val maxFreeStudents = 8

            // With the limit of 8, selecting 9 students opens the pro dialog. So does ALL_STUDENTS
            // mode on a 9-student list, even if fewer are selected, and so does an unavailable
            // "slc" batch trial.
            if (!isTrialAvailable || selectedCount > maxFreeStudents || 
                (selectionMode.value == BatchSelectionMode.ALL_STUDENTS && state.students.size > maxFreeStudents)) {
                showProBatchDialog.value = true
                return
            }

            if (pointsManager.isPointSystemActive()) {
                val screenTrial = licenseManager.getRemainingTrialCount(ProFeature.SCHOOL_LEAVING_CERT)
                // Remaining screen trials and points are pooled. For example, 2 trials plus 3
                // points gives 5, which is short for 6 selected students.
                val availablePoints = screenTrial + pointsManager.getPoints()
                if (availablePoints < selectedCount) {
                    // In that example, requiredPointsForAd becomes 6 - 2 = 4, the count left after
                    // trials rather than the 1-point shortfall.
                    requiredPointsForAd.value = selectedCount - screenTrial
                    // The lambda is stored, not run. When invoked later, it launches the follow-up
                    // closure on the screen's coroutineScope, not on the scope passed to invoke,
                    // and hands over the already-filtered students and the count.
                    pendingPdfAction.value = {
                        coroutineScope.launch(
                            block = SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x6x1x1x1x1x1(
                                selectedStudents, batchPdfService, snackbarHostState, localeHelper, isGeneratingPdf,
                                schoolState, classDetails, admissionInfoViewModel, batchAdmissionInfoMap,
                                serialNumber, issueDate, schoolRegisterNo, certificateLanguageIsMarathi,
                                pointsManager, selectedCount, licenseManager, certificatePdfBytes, certificateHtml, showBrowserPreview
                            )
                        )
                    }
                    showAdRewardDialog.value = true
                    return
                }
            }
        }

        // Setting the flag before try guarantees that finally clears it on success, failure or
        // exception.
        isGeneratingPdf.value = true
        try {
            // Without school state, the id falls back to 0 and the name, udise and address fall
            // back to empty strings; the optional fields stay null.
            val school = School(
                schoolState.value?.id ?: 0L,
                schoolState.value?.name ?: "",
                schoolState.value?.udise ?: "",
                schoolState.value?.address ?: "",
                schoolState.value?.administration,
                schoolState.value?.email,
                schoolState.value?.boardName,
                schoolState.value?.affiliationNo,
                schoolState.value?.phoneNo,
                schoolState.value?.approvalNo,
                schoolState.value?.logo
            )
            // A class with grade "5" and name "A" gives "5 A"; no class details gives "N/A".
            val className = classDetails.value?.let { "${it.grade} ${it.name}" } ?: "N/A"

            val tcList = selectedStudents.mapIndexed { index, student ->
                val info = batchAdmissionInfoMap.value[student.id] ?: admissionInfoViewModel.getAdmissionInfoDirect(student.id)
                TCRequiredData(
                    student, school, info, classDetails.value, className,
                    getIncrementedTcSerial(serialNumber.value, index), issueDate.value,
                    schoolRegisterNo.value, certificateLanguageIsMarathi.value
                )
            }

            // Points or trials are consumed only when generation succeeds and only for non-pro
            // users, so a failed batch costs nothing.
            batchPdfService.generateBatchLeavingCertificates(tcList).fold(
                onSuccess = { pdfBytes ->
                    if (!isProActivated) pointsManager.consumeBatchGeneration("slc", ProFeature.SCHOOL_LEAVING_CERT, selectedCount, licenseManager)
                    certificatePdfBytes.value = pdfBytes
                    certificateHtml.value = ""
                    showBrowserPreview.value = true
                },
                onFailure = { snackbarHostState.showSnackbar(if (isMarathi(localeHelper)) "बॅच त्रुटी: ${it.message}" else "Batch error: ${it.message}") }
            )
        } catch (e: Exception) {
            // This catches exceptions thrown outside the Result, for example while building tcList
            // or fetching admission info.
            snackbarHostState.showSnackbar(if (isMarathi(localeHelper)) "त्रुटी: ${e.message}" else "Error: ${e.message}")
        } finally {
            isGeneratingPdf.value = false
        }
    }
}
