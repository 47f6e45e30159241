/*
 * Collects the three typed certificate fields and each student's admission info for the class. It
 * hands them, with the shared state from rememberCertificateScreenState, to closures launched in
 * that state's scope that do the generation. CertificateScreenFrame draws the common frame, shows
 * the three fields as its content and calls onGenerate. In a batch, onGenerate first runs
 * validateBatchTcStudents on the selected students: an empty result starts the batch at once, and
 * anything else opens the warning dialog, which decides. With a single selection, a selected
 * student is required; otherwise a snackbar asks for one.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cert_label_issue_date
import classmanager.shared.generated.resources.cert_label_register_no
import classmanager.shared.generated.resources.cert_label_serial_no
import classmanager.shared.generated.resources.cert_title_leaving
import classmanager.shared.generated.resources.msg_required_info_not_available
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.pdf.batch.IneligibleTcStudent
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.dialogs.ActiveStudentsTcWarningDialog
import com.belsaria.classmanager.ui.viewmodels.AdmissionInfoViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.getCurrentDateString
import com.belsaria.classmanager.util.isMarathi
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * School leaving certificates (TC) of one class: for one student (opened for [studentId] when
 * given) or a batch merged into one PDF, with the serial number (advanced for each student of a
 * batch), date of issue and register number, in Marathi or English; previewed, printed or saved.
 * A certificate needs the student's admission and leaving details: the single piece refuses
 * without them, and a batch first lists the students lacking them (students still active among
 * them), to proceed without them, record their admission or mark them as left.
 */
@Composable
fun SchoolLeavingCertificateScreen(
    classId: Long,
    studentId: Long?,
    onBack: () -> Unit,
    onStudentSelected: (Long) -> Unit,
    onStudentDeleted: (Long, Long) -> Unit,
    studentListViewModel: StudentListViewModel = koinInject(),
    schoolViewModel: SchoolViewModel = koinInject(),
    admissionInfoViewModel: AdmissionInfoViewModel = koinInject(),
    batchPdfService: BatchPdfService = koinInject()
) {
    // Shared screen state used throughout: the coroutine scope, snackbar host, selection, flags
    // and generated output are all read from here.
    val s = rememberCertificateScreenState(classId, studentId, studentListViewModel, schoolViewModel)
    val serialNumber = remember { mutableStateOf("") }
    // Starts at the current date string and keeps whatever is typed; none of the three fields is
    // keyed, so they last for the life of the screen.
    val issueDate = remember { mutableStateOf(getCurrentDateString()) }
    val schoolRegisterNo = remember { mutableStateOf("") }
    val validationErrors = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val batchAdmissionInfoMap = remember { mutableStateOf<Map<Long, AdmissionInfo>>(emptyMap()) }
    val ineligible = remember { mutableStateOf<List<IneligibleTcStudent>>(emptyList()) }
    // Read here because stringResource can only run in composition; the closure launched in a
    // coroutine gets the resolved text.
    val msgRequiredInfoNotAvailable = stringResource(Res.string.msg_required_info_not_available)

    // Only a Success state yields students. Loading or error gives an empty list, so batch
    // filtering finds nobody.
    val students = (s.studentListUiState.value as? StudentListUiState.Success)?.students.orEmpty()
    // Reloads whenever the student list changes, one student at a time. Students with no admission
    // info are left out, so a lookup for them returns null. Until the reload finishes, the map
    // holds the previous result, or nothing on first load.
    LaunchedEffect(students) {
        batchAdmissionInfoMap.value = students.mapNotNull { st -> admissionInfoViewModel.getAdmissionInfoDirect(st.id)?.let { st.id to it } }.toMap()
    }
    // The batch closure is built at launch, so it sees the field values of that moment; its ready
    // flag is true only when both serial number and issue date are non-blank. Both callers pass
    // false for hasIneligibleStudents.
    val generateBatch = { hasIneligibleStudents: Boolean ->
        s.scope.launch(
            block = SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x6x1x1x1(
                s.snackbarHostState, LocaleHelper, serialNumber.value.isNotBlank() && issueDate.value.isNotBlank(),
                hasIneligibleStudents, s.isProActivated, s.pointsManager, s.licenseManager, batchPdfService,
                s.studentListUiState, s.selectedStudentsSet, s.selectionMode, s.showProBatchDialog, s.requiredPointsForAd,
                s.scope, s.isGeneratingPdf, s.schoolState, s.classDetails, admissionInfoViewModel, batchAdmissionInfoMap,
                serialNumber, issueDate, schoolRegisterNo, s.certificateLanguageIsMarathi, s.certificatePdfBytes,
                s.certificateHtml, s.showBrowserPreview, s.pendingPdfAction, s.showAdRewardDialog
            )
        )
    }

    CertificateScreenFrame(
        title = stringResource(Res.string.cert_title_leaving),
        documentType = "slc",
        state = s,
        onBack = onBack,
        onGenerate = {
            val student = s.selectedStudent.value
            if (s.selectionMode.value != BatchSelectionMode.SINGLE) {
                // Keeps the list's order; selected ids missing from the current list are ignored.
                val selected = students.filter { it.id in s.selectedStudentsSet.value }
                ineligible.value = batchPdfService.validateBatchTcStudents(selected, batchAdmissionInfoMap.value, isMarathi(LocaleHelper), classId)
                // When any student is ineligible nothing is generated here; the dialog below takes
                // over.
                if (ineligible.value.isEmpty()) generateBatch(false)
            } else if (student == null) {
                // showSnackbar suspends, so it runs in the screen's scope rather than in the click
                // handler.
                s.scope.launch { s.snackbarHostState.showSnackbar(s.msgPleaseSelectStudent) }
            } else {
                // The student's admission info is null when none was loaded for them, and it is
                // passed on as is.
                s.scope.launch(
                    block = SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1(
                        student, batchAdmissionInfoMap.value[student.id], s.snackbarHostState, msgRequiredInfoNotAvailable,
                        s.isProActivated, s.pointsManager, s.licenseManager, s.msgProFeatureActivate, s.pdfGenerator, validationErrors,
                        s.schoolState, s.classDetails, serialNumber, issueDate, schoolRegisterNo, s.certificateLanguageIsMarathi,
                        s.requiredPointsForAd, s.scope, s.isGeneratingPdf, s.certificateHtml, s.certificatePdfBytes,
                        s.showBrowserPreview, s.pendingPdfAction, s.showAdRewardDialog, s.msgFreeTrialExhausted
                    )
                )
            }
        }
    ) {
        listOf(
            serialNumber to Res.string.cert_label_serial_no,
            issueDate to Res.string.cert_label_issue_date,
            schoolRegisterNo to Res.string.cert_label_register_no
        ).forEach { (field, label) ->
            OutlinedTextField(
                value = field.value,
                onValueChange = { field.value = it },
                label = { Text(stringResource(label)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // The dialog stays up while the list is non-empty; every way out empties the list first.
    if (ineligible.value.isNotEmpty()) {
        // Both navigation actions act on the first ineligible student only.
        val first = ineligible.value.first().student
        val close = { ineligible.value = emptyList() }
        // Proceeding removes the ineligible ids from the selection before generating: 10 selected
        // with 3 ineligible leaves 7. totalSelectedCount is taken from the set, so it can count
        // ids missing from the current list.
        ActiveStudentsTcWarningDialog(
            ineligibleStudents = ineligible.value,
            totalSelectedCount = s.selectedStudentsSet.value.size,
            onDismiss = close,
            onProceedWithEligibleOnly = {
                s.selectedStudentsSet.value = s.selectedStudentsSet.value - ineligible.value.map { it.student.id }.toSet()
                close()
                generateBatch(false)
            },
            onNavigateToDeleteScreen = { close(); onStudentDeleted(first.classId, first.id) },
            onNavigateToAdmissionScreen = { close(); onStudentSelected(first.id) }
        )
    }
}

