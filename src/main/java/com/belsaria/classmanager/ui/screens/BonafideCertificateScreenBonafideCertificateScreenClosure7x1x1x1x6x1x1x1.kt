/*
 * Generates one merged bonafide certificate PDF for the students selected on the screen, as a
 * suspend lambda run in a coroutine. It reads the student list and selected ids, and shows a
 * localized snackbar if nothing is selected. For non-Pro users it checks batch limits and the
 * trial and points allowance, and either opens the Pro dialog or stores a deferred generation
 * action and opens the ad reward dialog. Once allowed, it builds a School, calls the batch PDF
 * service, charges non-Pro users on success, and publishes the bytes for browser preview.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every constructor value is shared with the screen, so each write to a MutableState here changes
 * what the screen shows.
 */
internal class BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x6x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val localeHelper: LocaleHelper,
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
    private val schoolState: State<SchoolState?>,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val classDetails: State<Class?>,
    private val certificatePurpose: MutableState<String>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val certificateHtml: MutableState<String?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val pendingPdfAction: MutableState<(() -> Unit)?>,
    private val showAdRewardDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

override suspend fun invoke(scope: CoroutineScope) {
val currentState = studentListUiState.value
// Loading or error states end the call silently, with no message.
if (currentState !is StudentListUiState.Success) return
// The result keeps the order of the loaded list, and selected ids that are not in that list are
// dropped.
val selectedStudentsList = currentState.students.filter { it.id in selectedStudentsSet.value }
val count = selectedStudentsList.size

if (count == 0) {
    snackbarHostState.showSnackbar(if (localeHelper.isMarathi()) "कृपया किमान एक विद्यार्थी निवडा" else "Please select at least one student")
    return
}

// GATEKEEPING LOGIC
if (!isProActivated) {
    val isBatchTrialAvailable = pointsManager.isBatchTrialAvailable("bonafide")
    // Any one condition opens the Pro dialog: no batch trial left, more than 8 selected, or
    // ALL_STUDENTS mode on a class of more than 8.
    if (!isBatchTrialAvailable || count > 8 || 
        (selectionMode.value == BatchSelectionMode.ALL_STUDENTS && currentState.students.size > 8)) {
        showProBatchDialog.value = true
        return
    }
    
    // Not activated: check the generation points
    if (pointsManager.isPointSystemActive()) {
        val screenTrial = licenseManager.getRemainingTrialCount(ProFeature.BONAFIDE_CERT)
        // Trial uses left for this feature and stored points are pooled. For example, 2 trials
        // plus 3 points gives 5, which cannot cover 8 students.
        val totalAllowance = screenTrial + pointsManager.getPoints()
        if (totalAllowance < count) {
            // With 2 trials and 8 students this asks for 6 points, which is the count minus the
            // trial uses.
            requiredPointsForAd.value = count - screenTrial
            // Generation is stored, not run, with the same student list and count. It launches in
            // coroutineScope only when something later calls pendingPdfAction.
            pendingPdfAction.value = {
                coroutineScope.launch(
                    block = BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x6x1x1x1x1x1(
                        selectedStudentsList,
                        batchPdfService,
                        snackbarHostState,
                        schoolState,
                        isGeneratingPdf,
                        classDetails,
                        certificatePurpose,
                        certificateLanguageIsMarathi,
                        pointsManager,
                        count,
                        licenseManager,
                        certificatePdfBytes,
                        certificateHtml,
                        showBrowserPreview
                    )
                )
            }
            showAdRewardDialog.value = true
            return
        }
    }
}

// Without school data the call returns before the generating flag is set, and no message is shown.
val school = schoolState.value?.let {
    School(
        id = it.id ?: 0L, name = it.name, udise = it.udise,
        address = it.address, administration = it.administration,
        email = it.email, boardName = it.boardName,
        affiliationNo = it.affiliationNo, phoneNo = it.phoneNo,
        approvalNo = it.approvalNo, logo = it.logo
    )
} ?: return
// The finally block clears this flag on success, failure and exceptions.
isGeneratingPdf.value = true
try {
    // Class label as "grade-name"
    val className = classDetails.value?.let { "${it.grade}-${it.name}" } ?: ""
    val enhancedStudents = selectedStudentsList
    val result = batchPdfService.generateBatchBonafide(
        students = enhancedStudents,
        school = school,
        className = className,
        classDetails = classDetails.value,
        isMarathi = certificateLanguageIsMarathi.value,
        purpose = certificatePurpose.value.ifBlank { null }
    )
    result.onSuccess { mergedBytes ->
        // Consume points for a successful generation
        if (!isProActivated) {
            pointsManager.consumeBatchGeneration("bonafide",
                com.belsaria.classmanager.license.ProFeature.BONAFIDE_CERT,
                count, licenseManager)
        }
        certificatePdfBytes.value = mergedBytes
        certificateHtml.value = ""
        showBrowserPreview.value = true
    }
    .onFailure { error ->
        snackbarHostState.showSnackbar("Batch error: ${error.message}")
    }
} catch (e: Exception) { snackbarHostState.showSnackbar("Error: ${e.message}") }
finally { isGeneratingPdf.value = false }

}
}
