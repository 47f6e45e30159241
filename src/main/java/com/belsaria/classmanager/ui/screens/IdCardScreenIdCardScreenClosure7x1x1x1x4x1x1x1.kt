/*
 * Turns the students picked on the ID card screen into one merged PDF and sets the Compose states
 * that show progress, the preview or an error. It runs as a suspend block launched on a coroutine.
 * First it checks the selection and the school, then the license gate, and only then calls the
 * batch service. Free users may be stopped at the pro dialog or the ad reward dialog. For the ad
 * reward dialog, the generation call is stored in pendingPdfAction to run later.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds one merged ID card PDF for the selected students. Free users are sent to the pro
 * dialog or, when their trial and points do not cover the batch, to the ad reward dialog.
 */
internal class IdCardScreenIdCardScreenClosure7x1x1x1x4x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val classDisplayString: String,
    private val batchPdfService: BatchPdfService,
    private val studentListUiState: State<StudentListUiState>,
    private val selectedStudentsSet: MutableState<Set<Long>>,
    private val isMarathi: MutableState<Boolean>,
    private val schoolState: State<SchoolState?>,
    private val selectionMode: MutableState<BatchSelectionMode>,
    private val showProBatchDialog: MutableState<Boolean>,
    private val requiredPointsForAd: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val isBatchGenerating: MutableState<Boolean>,
    private val batchTotalStudents: MutableState<Int>,
    private val batchCurrentProgress: MutableState<Int>,
    private val idCardPdfBytes: MutableState<ByteArray?>,
    private val idCardHtml: MutableState<String>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val pendingPdfAction: MutableState<(() -> Unit)?>,
    private val showAdRewardDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Every early return before the generation step leaves isBatchGenerating untouched, so no
     * progress overlay is left showing.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val state = studentListUiState.value
        // Does nothing while the list is loading or has failed, because only the Success state
        // holds the student list.
        if (state !is StudentListUiState.Success) return

        // Keeps the order of the loaded list, not the order of selection, and drops selected ids
        // that are no longer in the list.
        val selectedStudents = state.students.filter { it.id in selectedStudentsSet.value }
        if (selectedStudents.isEmpty()) {
            snackbarHostState.showSnackbar(
                if (isMarathi.value) "कृपया किमान एक विद्यार्थी निवडा"
                else "Please select at least one student"
            )
            return
        }

        // Copies the view-model school into the model type, with a missing id becoming 0. With no
        // school loaded, the method returns without showing a message.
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
        } ?: return

        val count = selectedStudents.size
        if (count == 0) return

        if (!isProActivated) {
            val isTrialAvailable = pointsManager.isBatchTrialAvailable("id_card")
            // ALL_STUDENTS mode also counts the class size. With 10 students in the class and 5
            // selected, this still opens the pro dialog.
            val shouldRouteToPro = !isTrialAvailable ||
                    count > 8 ||
                    (selectionMode.value == BatchSelectionMode.ALL_STUDENTS && state.students.size > 8)

            if (shouldRouteToPro) {
                showProBatchDialog.value = true
                return
            }

            // Trial is available. Check if we need Ad Reward for points
            if (pointsManager.isPointSystemActive()) {
                // Trial uses and points are pooled. With 3 trial uses, 2 points and 8 students, 5
                // is less than 8, so the ad is offered and requiredPointsForAd becomes 8 − 3 = 5.
                val remainingTrial = licenseManager.getRemainingTrialCount(com.belsaria.classmanager.license.ProFeature.ID_CARD)
                val pointsNeeded = selectedStudents.size
                val totalAvailable = remainingTrial + pointsManager.getPoints()

                if (totalAvailable < pointsNeeded) {
                     requiredPointsForAd.value = pointsNeeded - remainingTrial
                     // The stored lambda runs the nested closure with the same students, school
                     // and count, so generation can resume once the reward dialog invokes it.
                     pendingPdfAction.value = {
                         coroutineScope.launch(
                             block = IdCardScreenIdCardScreenClosure7x1x1x1x4x1x1x1x1x1(
                                 selectedStudents, classDisplayString, batchPdfService, school, snackbarHostState,
                                 isBatchGenerating, batchTotalStudents, batchCurrentProgress, isMarathi, pointsManager, count, licenseManager,
                                 idCardPdfBytes, idCardHtml, showBrowserPreview
                             )
                         )
                     }
                     showAdRewardDialog.value = true
                     return
                }
            }
        }

        // These are set before the service call so the progress UI starts at 0 of the selected
        // count.
        isBatchGenerating.value = true
        batchTotalStudents.value = selectedStudents.size
        batchCurrentProgress.value = 0

        try {
            val result = batchPdfService.generateBatchIdCards(
                selectedStudents, school, classDisplayString, isMarathi.value
            ) { current, total ->
                batchCurrentProgress.value = current
                // The callback may change the total, and the UI follows the service's number
                // rather than the first estimate.
                batchTotalStudents.value = total
            }

            result.onSuccess { bytes ->
                if (!isProActivated) {
                    // Points or trial uses are spent only after a successful result, so a failed
                    // batch costs the free user nothing.
                    pointsManager.consumeBatchGeneration("id_card", com.belsaria.classmanager.license.ProFeature.ID_CARD, count, licenseManager)
                }
                idCardPdfBytes.value = bytes
                // The HTML state is emptied when the new bytes are stored.
                idCardHtml.value = ""
                showBrowserPreview.value = true
            }.onFailure { error ->
                snackbarHostState.showSnackbar(
                    if (isMarathi.value) "बॅच त्रुटी: ${error.message}"
                    else "Batch error: ${error.message}"
                )
            }
        } catch (e: Exception) {
            // This catches exceptions thrown outside the Result, such as ones raised while showing
            // the snackbar.
            snackbarHostState.showSnackbar(
                if (isMarathi.value) "त्रुटी: ${e.message}"
                else "Error: ${e.message}"
            )
        } finally {
            // This runs on success, on failure and on any thrown exception, so the progress flag
            // is always cleared once generation has started.
            isBatchGenerating.value = false
        }
    }
}
