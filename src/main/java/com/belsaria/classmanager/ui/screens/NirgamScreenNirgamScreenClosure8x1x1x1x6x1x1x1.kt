/*
 * Runs one batch certificate generation for the students ticked in a list screen, as a suspend
 * block that reads and writes Compose state holders passed in by the caller. Localized snackbars
 * report an empty selection or errors. Users without Pro pass through trial, size and point checks
 * that may open a Pro dialog or defer the work behind a rewarded ad. Otherwise it loads each
 * student's admission info and hands everything to the batch PDF service. Progress state is
 * updated meanwhile, and on success the PDF bytes are exposed and the browser preview is switched
 * on.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Implementing the suspend function type lets an instance be passed straight to coroutine builders
 * as the block, with all screen state captured through the constructor.
 */
internal class NirgamScreenNirgamScreenClosure8x1x1x1x6x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val admissionInfoRepository: AdmissionInfoRepository,
    private val batchPdfService: BatchPdfService,
    private val classDisplayString: String,
    private val studentListUiState: State<StudentListUiState>,
    private val selectedStudentsSet: MutableState<Set<Long>>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val schoolState: State<SchoolState?>,
    private val selectionMode: MutableState<BatchSelectionMode>,
    private val showProBatchDialog: MutableState<Boolean>,
    private val requiredPointsForAd: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isBatchGenerating: MutableState<Boolean>,
    private val batchTotalStudents: MutableState<Int>,
    private val batchCurrentProgress: MutableState<Int>,
    private val certificateReason: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val issuePlace: MutableState<String>,
    private val nirgamPdfBytes: MutableState<ByteArray?>,
    private val nirgamHtml: MutableState<String?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val pendingPdfAction: MutableState<(() -> Unit)?>,
    private val showAdRewardDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val studentState = studentListUiState.value
        // Loading or error list states fall through and do nothing.
        if (studentState is StudentListUiState.Success) {
            val students = studentState.students
            val selected = selectedStudentsSet.value
            // Filtering the loaded list keeps its order and drops selected ids that are no longer
            // present in it.
            val selectedStudents = students.filter { it.id in selected }

            if (selectedStudents.isEmpty()) {
                snackbarHostState.showSnackbar(
                    if (certificateLanguageIsMarathi.value) "कृपया किमान एक विद्यार्थी निवडा" else "Please select at least one student"
                )
                return
            }

            val schoolEntity = schoolState.value
            // Copies the school state into the data model, with a null id mapped to 0L.
            val school = if (schoolEntity != null) {
                School(
                    id = (schoolEntity.id ?: 0L),
                    name = schoolEntity.name,
                    udise = schoolEntity.udise,
                    address = schoolEntity.address,
                    administration = schoolEntity.administration,
                    email = schoolEntity.email,
                    boardName = schoolEntity.boardName,
                    affiliationNo = schoolEntity.affiliationNo,
                    phoneNo = schoolEntity.phoneNo,
                    approvalNo = schoolEntity.approvalNo,
                    logo = schoolEntity.logo
                )
            } else {
                null
            }

            val selectedCount = selectedStudents.size
            if (selectedCount == 0) return

            if (!isProActivated) {
                // Non-Pro users need an available batch trial and at most 8 selected students,
                // otherwise the Pro dialog is shown instead.
                val isBatchAvailable = pointsManager.isBatchTrialAvailable("nirgam")
                if (!isBatchAvailable || selectedCount > 8) {
                    showProBatchDialog.value = true
                    return
                }

                // In all-students mode the whole list size is checked too, so a class of 10 opens
                // the Pro dialog even when only 5 are selected.
                if (selectionMode.value == BatchSelectionMode.ALL_STUDENTS) {
                    val totalCount = (studentListUiState.value as? StudentListUiState.Success)?.students?.size ?: 0
                    if (totalCount > 8) {
                        showProBatchDialog.value = true
                        return
                    }
                }

                // Screen trials and points together must cover one unit per student: with 5
                // selected, 2 trials and 1 point the total is 3, so the deficit stored for the ad
                // is 5 - 2 = 3.
                if (pointsManager.isPointSystemActive()) {
                    val screenAvailable = licenseManager.getRemainingTrialCount(ProFeature.NIRGAM_RECORD)
                    val totalAvailable = screenAvailable + pointsManager.getPoints()
                    if (totalAvailable < selectedCount) {
                        // Not enough trials and points: defer generation until a rewarded ad is watched
                        val deficit = selectedCount - screenAvailable
                        requiredPointsForAd.value = deficit
                        // The deferred action captures the same school, selection and state
                        // holders, so generation later runs on the screen's scope with this
                        // selection.
                        pendingPdfAction.value = {
                            coroutineScope.launch(
                                block = NirgamScreenNirgamScreenClosure8x1x1x1x6x1x1x1x1x1(
                                    school, selectedStudents, admissionInfoRepository, batchPdfService,
                                    classDisplayString, snackbarHostState,
                                    isBatchGenerating, batchTotalStudents, batchCurrentProgress,
                                    certificateLanguageIsMarathi, certificateReason, issueDate,
                                    issuePlace, pointsManager, selectedCount,
                                    licenseManager, nirgamPdfBytes, nirgamHtml, showBrowserPreview
                                )
                            )
                        }
                        // Returning here leaves generation to whatever runs the pending action
                        // after the ad dialog.
                        showAdRewardDialog.value = true
                        return
                    }
                }
            }

            // Without a school nothing is generated and no message is shown.
            if (school == null) return
            // Progress starts at 0 out of the selection size before any admission lookups begin.
            isBatchGenerating.value = true
            batchTotalStudents.value = selectedStudents.size
            batchCurrentProgress.value = 0
            try {
                val admissionMap = mutableMapOf<Long, AdmissionInfo?>()
                // Lookups run one after another, and each takes only the first value emitted by
                // the repository flow.
                selectedStudents.forEach { student ->
                    // A failed lookup leaves the student without admission info
                    val admissionInfo = try {
                        admissionInfoRepository.getAdmissionInfoByStudentId(student.id).firstOrNull()
                    } catch (e: Exception) {
                        null
                    }
                    admissionMap[student.id] = admissionInfo
                }
                // The progress callback overwrites both current and total, so the displayed total
                // follows the service's own count.
                val result = batchPdfService.generateBatchNirgam(
                    students = selectedStudents,
                    school = school,
                    admissionInfoMap = admissionMap,
                    classDisplayString = classDisplayString,
                    isMarathi = certificateLanguageIsMarathi.value,
                    certificateReason = certificateReason.value,
                    issueDate = issueDate.value,
                    issuePlace = issuePlace.value,
                    onProgress = { current, total ->
                        batchCurrentProgress.value = current
                        batchTotalStudents.value = total
                    }
                )
                // Non-Pro batch usage is consumed only after a successful result, so a failed
                // generation charges nothing.
                result.onSuccess { pdfBytes ->
                    if (!isProActivated) {
                        pointsManager.consumeBatchGeneration("nirgam", ProFeature.NIRGAM_RECORD, selectedCount, licenseManager)
                    }
                    nirgamPdfBytes.value = pdfBytes
                    nirgamHtml.value = ""
                    showBrowserPreview.value = true
                }.onFailure { error ->
                    snackbarHostState.showSnackbar(
                        if (certificateLanguageIsMarathi.value) "बॅच त्रुटी: ${error.message}" else "Batch error: ${error.message}"
                    )
                }
            } catch (e: Exception) {
                // Catches exceptions thrown instead of returned in the Result, such as those from
                // the admission map building or the service call itself.
                snackbarHostState.showSnackbar(
                    if (certificateLanguageIsMarathi.value) "त्रुटी: ${e.message}" else "Error: ${e.message}"
                )
            } finally {
                // Clearing the flag in finally ends the generating state on success, failure and
                // exception alike.
                isBatchGenerating.value = false
            }
        }
    }
}
