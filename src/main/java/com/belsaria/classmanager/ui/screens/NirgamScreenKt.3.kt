/*
 * Builds the scrollable body of a certificate screen that issues certificates either for one
 * chosen student or for a set of selected students in one batch. NirgamScreenLazyItems adds the
 * list items in a fixed order and hands the same state holders to each item. The language, reason,
 * date, place and selection edited in one item are therefore the values that generation later
 * reads. The selection mode decides the final action: SINGLE mode shows a per-student action item,
 * and any other mode shows BatchGenerateButtonItem, which launches runBatchGeneration in the
 * caller's coroutine scope. Progress counters, preview HTML, PDF bytes and dialog flags are shared
 * through the same MutableState objects.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.PdfGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Button shown outside single-selection mode; generates certificates for all selected students.
@Composable
private fun LazyItemScope.BatchGenerateButtonItem(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    licenseManager: ILicenseManager,
    studentListUiState: State<UiState<List<StudentWithDetails>>>,
    selectedStudentsSet: MutableState<Set<Long>>,
    classDisplayString: String,
    schoolState: State<SchoolState>,
    admissionInfoRepository: AdmissionInfoRepository,
    certificateLanguageIsMarathi: MutableState<Boolean>,
    certificateReason: MutableState<String>,
    issuePlace: MutableState<String>,
    issueDate: MutableState<String>,
    selectionMode: MutableState<BatchSelectionMode>,
    isBatchGenerating: MutableState<Boolean>,
    batchCurrentProgress: MutableState<Int>,
    batchTotalStudents: MutableState<Int>,
    showProBatchDialog: MutableState<Boolean>,
    requiredPointsForAd: MutableState<Int>,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    batchPdfService: BatchPdfService,
    nirgamPdfBytes: MutableState<ByteArray?>,
    nirgamHtml: MutableState<String>,
    showBrowserPreview: MutableState<Boolean>,
    pendingPdfAction: MutableState<(() -> Unit)?>,
    showAdRewardDialog: MutableState<Boolean>
) {
    // The button is enabled only when at least one student id is selected, no batch is already
    // running, and the school name is non-blank. For example, with two ids selected,
    // isBatchGenerating false and a school name present, it is enabled. If the school state or its
    // name is null, the chain yields null, and null == true is false, so the button stays
    // disabled. The isBatchGenerating check keeps a second tap from starting an overlapping batch
    // while one is in progress.
    Button(
        onClick = {
            coroutineScope.launch {
                // The work runs in a coroutine launched on the caller-supplied scope, so the click
                // handler returns at once and the UI keeps recomposing while the batch proceeds.
                // Every state holder is passed as the MutableState object itself rather than its
                // current value, so whatever runBatchGeneration writes is visible to the rest of
                // the screen.
                runBatchGeneration(
                    snackbarHostState = snackbarHostState,
                    isProActivated = isProActivated,
                    pointsManager = pointsManager,
                    licenseManager = licenseManager,
                    admissionInfoRepository = admissionInfoRepository,
                    batchPdfService = batchPdfService,
                    classDisplayString = classDisplayString,
                    studentListUiState = studentListUiState,
                    selectedStudentsSet = selectedStudentsSet,
                    certificateLanguageIsMarathi = certificateLanguageIsMarathi,
                    schoolState = schoolState,
                    selectionMode = selectionMode,
                    showProBatchDialog = showProBatchDialog,
                    requiredPointsForAd = requiredPointsForAd,
                    coroutineScope = coroutineScope,
                    isBatchGenerating = isBatchGenerating,
                    batchTotalStudents = batchTotalStudents,
                    batchCurrentProgress = batchCurrentProgress,
                    certificateReason = certificateReason,
                    issueDate = issueDate,
                    issuePlace = issuePlace,
                    nirgamPdfBytes = nirgamPdfBytes,
                    nirgamHtml = nirgamHtml,
                    showBrowserPreview = showBrowserPreview,
                    pendingPdfAction = pendingPdfAction,
                    showAdRewardDialog = showAdRewardDialog
                )
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = selectedStudentsSet.value.isNotEmpty() && !isBatchGenerating.value && schoolState.value?.name?.isNotBlank() == true,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF1565C0),
            disabledContainerColor = Color(0xFFCBD5E1)
        )
    ) {
        // The label receives the state holders rather than plain values, so it can reflect the
        // generating flag, the chosen language, the mode and the selection as they change.
        BatchGenerateButtonContent(isBatchGenerating, certificateLanguageIsMarathi, selectionMode, selectedStudentsSet)
    }
}

/**
 * This is a LazyListScope builder rather than a composable: it only registers items, and each
 * item's lambda is composed lazily by the list. It reads selectionMode.value and
 * isSelectedStudentPromoted while building, so a change of mode or promotion status changes which
 * items exist. Exactly one of the single-student action item and the batch button is present,
 * because their mode conditions are complements. The two message strings are only forwarded to the
 * single-student action item.
 */
private fun LazyListScope.NirgamScreenLazyItems(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    licenseManager: ILicenseManager,
    classDisplayString: String,
    classId: Long,
    isGeneratingPdf: MutableState<Boolean>,
    requiredPointsForAd: MutableState<Int>,
    nirgamHtml: MutableState<String>,
    nirgamPdfBytes: MutableState<ByteArray?>,
    showBrowserPreview: MutableState<Boolean>,
    pendingPdfAction: MutableState<(() -> Unit)?>,
    showAdRewardDialog: MutableState<Boolean>,
    studentListUiState: State<UiState<List<StudentWithDetails>>>,
    selectedStudent: MutableState<StudentWithDetails?>,
    studentDropdownExpanded: MutableState<Boolean>,
    schoolState: State<SchoolState>,
    admissionInfoRepository: AdmissionInfoRepository,
    certificateLanguageIsMarathi: MutableState<Boolean>,
    certificateReason: MutableState<String>,
    issuePlace: MutableState<String>,
    issueDate: MutableState<String>,
    isSelectedStudentPromoted: Boolean,
    selectionMode: MutableState<BatchSelectionMode>,
    selectedStudentsSet: MutableState<Set<Long>>,
    isBatchGenerating: MutableState<Boolean>,
    batchCurrentProgress: MutableState<Int>,
    batchTotalStudents: MutableState<Int>,
    showProBatchDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    batchPdfService: BatchPdfService,
    pdfGenerator: PdfGenerator,
    msgSchoolInfoNotAvailable: String,
    msgProFeatureActivate: String
) {
    // The language flag set here is the same holder that the reason item and both generation paths
    // read, so toggling it affects every later step.
    item {
        CertificateLanguageItem(certificateLanguageIsMarathi)
    }
    // The picker gets both the single selection and the id set, plus the mode and the batch dialog
    // flag, so it can switch between one-student and multi-student selection.
    item {
        StudentPickerItem(
            isProActivated = isProActivated,
            pointsManager = pointsManager,
            studentListUiState = studentListUiState,
            selectedStudent = selectedStudent,
            selectedStudentsSet = selectedStudentsSet,
            selectionMode = selectionMode,
            showProBatchDialog = showProBatchDialog
        )
    }
    // The caller computes this flag as a plain Boolean, so the warning appears or disappears only
    // when the caller rebuilds the list with a new value.
    if (isSelectedStudentPromoted) {
        item {
            Text(text = "Selected student's class has changed. Please generate a new certificate.", color = Color.Red, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, lineHeight = 18.sp, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
        }
    }
    // The dropdown for choosing one student is only relevant in SINGLE mode. In batch modes the
    // choice comes from selectedStudentsSet instead, which the picker item manages.
    if (selectionMode.value == BatchSelectionMode.SINGLE) {
        item {
            StudentDropdownItem(
                studentDropdownExpanded = studentDropdownExpanded,
                selectedStudent = selectedStudent,
                studentListUiState = studentListUiState,
                classId = classId
            )
        }
    }
    // Reason, issue date and issue place are shown in every mode because both the single and the
    // batch generation paths receive these same holders.
    item {
        CertificateReasonItem(
            certificateReason = certificateReason,
            certificateLanguageIsMarathi = certificateLanguageIsMarathi,
            issueDate = issueDate,
            issuePlace = issuePlace
        )
    }
    // In SINGLE mode generation is driven by selectedStudent. This item also receives
    // isSelectedStudentPromoted, alongside the warning shown above, together with the preview,
    // ad-reward and PDF state it shares with the batch path.
    if (selectionMode.value == BatchSelectionMode.SINGLE) {
        item {
            CertificateActionItem(
                isProActivated = isProActivated,
                pointsManager = pointsManager,
                licenseManager = licenseManager,
                isSelectedStudentPromoted = isSelectedStudentPromoted,
                selectedStudent = selectedStudent,
                certificateReason = certificateReason,
                classDisplayString = classDisplayString,
                schoolState = schoolState,
                admissionInfoRepository = admissionInfoRepository,
                certificateLanguageIsMarathi = certificateLanguageIsMarathi,
                issueDate = issueDate,
                issuePlace = issuePlace,
                pendingPdfAction = pendingPdfAction,
                nirgamHtml = nirgamHtml,
                showBrowserPreview = showBrowserPreview,
                nirgamPdfBytes = nirgamPdfBytes,
                requiredPointsForAd = requiredPointsForAd,
                showAdRewardDialog = showAdRewardDialog,
                isGeneratingPdf = isGeneratingPdf,
                msgSchoolInfoNotAvailable = msgSchoolInfoNotAvailable,
                msgProFeatureActivate = msgProFeatureActivate,
                coroutineScope = coroutineScope,
                pdfGenerator = pdfGenerator,
                snackbarHostState = snackbarHostState
            )
        }
    }
    // Any mode other than SINGLE, whatever its value, shows the batch button instead of the
    // single-student action. The batch button works from the id set and reports progress through
    // batchCurrentProgress and batchTotalStudents.
    if (selectionMode.value != BatchSelectionMode.SINGLE) {
        item {
            BatchGenerateButtonItem(
                isProActivated = isProActivated,
                pointsManager = pointsManager,
                licenseManager = licenseManager,
                coroutineScope = coroutineScope,
                studentListUiState = studentListUiState,
                schoolState = schoolState,
                isBatchGenerating = isBatchGenerating,
                snackbarHostState = snackbarHostState,
                certificateLanguageIsMarathi = certificateLanguageIsMarathi,
                selectionMode = selectionMode,
                showProBatchDialog = showProBatchDialog,
                requiredPointsForAd = requiredPointsForAd,
                batchTotalStudents = batchTotalStudents,
                batchCurrentProgress = batchCurrentProgress,
                issueDate = issueDate,
                issuePlace = issuePlace,
                certificateReason = certificateReason,
                pendingPdfAction = pendingPdfAction,
                nirgamHtml = nirgamHtml,
                showBrowserPreview = showBrowserPreview,
                nirgamPdfBytes = nirgamPdfBytes,
                showAdRewardDialog = showAdRewardDialog,
                admissionInfoRepository = admissionInfoRepository,
                batchPdfService = batchPdfService,
                classDisplayString = classDisplayString,
                selectedStudentsSet = selectedStudentsSet
            )
        }
    }
    // The trailing spacer leaves room below the last action so it does not sit flush against the
    // end of the scrollable list.
    item {
        Spacer(modifier = Modifier.height(40.dp))
    }
}
