/*
 * Builds Nondwahi PDFs inside CertificateScreenFrame, and defines gating and batch helpers as
 * extensions on CertificateScreenState. Two effects forward the chosen student and semester to
 * NondwahiViewModel, whose state feeds both the on-screen register and generation. On generate,
 * school details are required first; single mode then checks for a student and passes through
 * gateSingle, while batch mode collects the students with batchTargets and passes through
 * gateBatch. Each gate either runs the generation at once or stores the onPending action and
 * raises the reward-ad dialog, and in both cases a coroutine block is launched with the state it
 * writes back. Batch blocks report through batchProgress, which BatchProgressGlue copies into the
 * frame's progress fields.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cce_grade
import classmanager.shared.generated.resources.class_tile_nondwahi
import classmanager.shared.generated.resources.header_subject
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.nondwahi_both_semesters
import classmanager.shared.generated.resources.toast_error_prefix

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.NondwahiViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.LocaleHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * The Nondwahi (evaluation register) as a PDF: one student's for a semester or both, or a batch
 * merged into one PDF; previewed, printed or saved. The chosen student's register is shown before
 * it is printed. The generation and its Pro, trial and reward-point gates are the pieces'.
 */
@Composable
fun NondwahiScreen(
    classId: Long,
    // The wrapper passes its navigator's pop as it is (it answers whether it popped).
    navigateBack: () -> Any,
    viewModel: NondwahiViewModel = koinInject { parametersOf(classId) },
    studentListViewModel: StudentListViewModel = koinInject(),
    schoolViewModel: SchoolViewModel = koinInject(),
    batchPdfService: BatchPdfService = koinInject()
) {
    val s = rememberCertificateScreenState(classId, null, studentListViewModel, schoolViewModel)
    // Kept as a State object rather than read through by, because it is handed to the launched
    // blocks as it is and onGenerate reads .value only when clicked.
    val uiState = viewModel.uiState.collectAsState()
    // Holds one of three keys: SEMESTER_1, SEMESTER_2 or BOTH; only the first two are real
    // semesters for the view model.
    val semesterOption = remember { mutableStateOf("SEMESTER_1") }
    // Null while no batch runs; otherwise a (current, total) pair.
    val batchProgress = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // Resolved during composition because stringResource cannot be called inside the launched
    // blocks.
    val msgErrorPdf = stringResource(Res.string.toast_error_prefix)
    // A null selection is not forwarded, so the view model keeps the student it had before.
    LaunchedEffect(s.selectedStudent.value) { s.selectedStudent.value?.let { viewModel.selectStudent(it) } }
    // BOTH is never sent, so the view model keeps the previous semester, and the table below is
    // hidden for BOTH.
    LaunchedEffect(semesterOption.value) { if (semesterOption.value != "BOTH") viewModel.selectSemester(semesterOption.value) }
    BatchProgressGlue(s, batchProgress)

    // navigateBack returns a value, so it is wrapped to fit a Unit callback.
    CertificateScreenFrame(
        title = stringResource(Res.string.class_tile_nondwahi),
        documentType = "nondwahi",
        state = s,
        onBack = { navigateBack() },
        showLanguageToggle = false,
        onGenerate = onGenerate@{
            // Both modes need the school details, so a missing value shows the school message and
            // stops before any gate.
            val school = uiState.value.schoolDetails
                ?: run { s.scope.launch(block = NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x1(s.snackbarHostState, s.msgSchoolInfoNotAvailable)); return@onGenerate }
            if (s.selectionMode.value == BatchSelectionMode.SINGLE) {
                // Without a selected student the message is shown and no gate, points or trial is
                // touched.
                val student = s.selectedStudent.value ?: run { s.scope.launch { s.snackbarHostState.showSnackbar(s.msgPleaseSelectStudent) }; return@onGenerate }
                // The pending and direct blocks take the same arguments, except that the direct
                // one also receives isProActivated.
                s.gateSingle(ProFeature.NONDWAHI, NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x3(s.snackbarHostState, s.msgProFeatureActivate), onPending = {
                    s.isGeneratingPdf.value = true
                    s.scope.launch(block = NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x2x1(
                        batchPdfService, student, school, viewModel, LocaleHelper, s.pdfGenerator, semesterOption, s.pointsManager, s.licenseManager,
                        s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState, msgErrorPdf, uiState, s.isGeneratingPdf
                    ))
                }) {
                    // The flag is set before the launch, and the launched block receives the same
                    // flag.
                    s.isGeneratingPdf.value = true
                    s.scope.launch(block = NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x4(
                        batchPdfService, student, school, viewModel, LocaleHelper, s.pdfGenerator, semesterOption, s.isProActivated, s.pointsManager,
                        s.licenseManager, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState, msgErrorPdf, uiState, s.isGeneratingPdf
                    ))
                }
                // This return keeps single mode from falling through to the batch path.
                return@onGenerate
            }
            val targetStudents = s.batchTargets()
            val count = targetStudents.size
            // An empty batch stops here with a message, before any gate is checked.
            if (count == 0) { s.scope.launch(block = NondwahiScreenNondwahiScreenClosure5x1x1x1x1x10x1x1(s.snackbarHostState, LocaleHelper)); return@onGenerate }
            // BOTH expands to both semester keys; any other key stays alone, so SEMESTER_2 gives
            // ["SEMESTER_2"].
            val semList = if (semesterOption.value == "BOTH") listOf("SEMESTER_1", "SEMESTER_2") else listOf(semesterOption.value)
            s.gateBatch("nondwahi", ProFeature.NONDWAHI, count, onPending = {
                s.isGeneratingPdf.value = true
                s.scope.launch(block = NondwahiScreenNondwahiScreenClosure5x1x1x1x1x10x1x2x1(
                    batchPdfService, targetStudents, school, viewModel, semList, LocaleHelper, batchProgress, s.pointsManager, count, s.licenseManager,
                    s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState, s.isGeneratingPdf
                ))
            }) {
                // As in single mode, the direct block differs from the pending one only by also
                // receiving isProActivated.
                s.isGeneratingPdf.value = true
                s.scope.launch(block = NondwahiScreenNondwahiScreenClosure5x1x1x1x1x10x1x3(
                    batchPdfService, targetStudents, school, viewModel, semList, LocaleHelper, batchProgress, s.isProActivated, s.pointsManager, count,
                    s.licenseManager, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState, s.isGeneratingPdf
                ))
            }
        }
    ) {
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(top = 12.dp)) {
            val options = listOf("SEMESTER_1", "SEMESTER_2", "BOTH")
            options.forEachIndexed { i, key ->
                SegmentedButton(semesterOption.value == key, { semesterOption.value = key }, SegmentedButtonDefaults.itemShape(i, options.size)) {
                    Text(if (key == "BOTH") stringResource(Res.string.nondwahi_both_semesters) else localizedSemesterDisplay(key))
                }
            }
        }
        // The table shows only in single mode, once the view model has a selected student, and for
        // one semester.
        if (s.selectionMode.value == BatchSelectionMode.SINGLE && uiState.value.selectedStudent != null && semesterOption.value != "BOTH") {
            // Whole numbers drop the decimal part and null becomes "-": 18.0 gives "18", 17.5
            // gives "17.5".
            fun n(d: Double?) = d?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() } ?: "-"
            Row(Modifier.fillMaxWidth()) {
                // The weights add up to 1 (0.4 + 4 × 0.15); only the subject column, the one wider
                // than 0.2, is start-aligned.
                listOf(stringResource(Res.string.header_subject) to 0.4f, "FA" to 0.15f, "SA" to 0.15f, stringResource(Res.string.header_total) to 0.15f, stringResource(Res.string.cce_grade) to 0.15f).forEach { (h, w) ->
                    Text(h, Modifier.weight(w), fontWeight = FontWeight.Bold, fontSize = 12.sp, textAlign = if (w > 0.2f) TextAlign.Start else TextAlign.Center)
                }
            }
            HorizontalDivider()
            // Each score cell reads "got/max", so a formative total of 18.0 out of 20.0 shows
            // "18/20", and a missing total out of 20.0 shows "-/20".
            uiState.value.subjectRows.forEach { row ->
                Row(Modifier.fillMaxWidth()) {
                    Text(row.subjectName, Modifier.weight(0.4f), fontSize = 12.sp)
                    listOf("${n(row.formativeTotal)}/${n(row.formativeMaxTotal)}", "${n(row.summativeTotal)}/${n(row.summativeMaxTotal)}", "${n(row.subjectTotal)}/${n(row.subjectMaxTotal)}", row.subjectGrade).forEach {
                        Text(it, Modifier.weight(0.15f), fontSize = 12.sp, textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}

/**
 * The single-document gate: Pro or the document's trial or points allowance [generate]s; without
 * points kept, [noAllowance] tells the Pro message; else the reward ad stands before [onPending].
 */
internal fun CertificateScreenState.gateSingle(feature: ProFeature, noAllowance: suspend (CoroutineScope) -> Unit, onPending: () -> Unit, generate: () -> Unit) {
    // Pro, or an allowance for one document, generates at once; the other two branches never call
    // generate.
    if (isProActivated || pointsManager.hasGenerationAllowance(feature, 1, licenseManager)) generate()
    else if (!pointsManager.isPointSystemActive()) scope.launch(block = noAllowance)
    else {
        // onPending is stored before the dialog flag is raised; one point is asked for, since only
        // one document is made.
        requiredPointsForAd.value = 1
        pendingPdfAction.value = onPending
        showAdRewardDialog.value = true
    }
}

/** The students a batch covers: the whole class, or those picked. */
internal fun CertificateScreenState.batchTargets(): List<Student> {
    // Until the student list is in its Success state the result is empty, so a batch reports zero
    // students.
    val students = (studentListUiState.value as? StudentListUiState.Success)?.students.orEmpty()
    // Picked students keep the class list's order, not the order they were picked in.
    return if (selectionMode.value == BatchSelectionMode.ALL_STUDENTS) students else students.filter { it.id in selectedStudentsSet.value }
}

/**
 * The certificate screens' batch gate: without Pro, a batch needs the document's one free batch
 * of at most [GenerationPointsManager.MAX_FREE_BATCH_STUDENTS] students (and a class no larger,
 * when all its students are chosen), else the Pro dialog; where points are kept, a batch the trial
 * and points do not cover waits for the reward ad ([onPending]). Otherwise [generate] runs.
 */
internal fun CertificateScreenState.gateBatch(docType: String, feature: ProFeature, count: Int, onPending: () -> Unit, generate: () -> Unit) {
    // With Pro every check below is skipped and generate runs.
    if (!isProActivated) {
        // The class size is 0 while the list is not in its Success state, so the class-size check
        // cannot block then.
        val classSize = (studentListUiState.value as? StudentListUiState.Success)?.students.orEmpty().size
        if (!pointsManager.isBatchTrialAvailable(docType) || count > GenerationPointsManager.MAX_FREE_BATCH_STUDENTS ||
            (selectionMode.value == BatchSelectionMode.ALL_STUDENTS && classSize > GenerationPointsManager.MAX_FREE_BATCH_STUDENTS)) {
            showProBatchDialog.value = true
            return
        }
        if (pointsManager.isPointSystemActive()) {
            // The points asked for cover the batch minus the trial left: with 2 trial uses, 3
            // points and 6 students, 2 + 3 < 6, so 4 points are requested.
            val screenTrial = licenseManager.getRemainingTrialCount(feature)
            if (screenTrial + pointsManager.getPoints() < count) {
                requiredPointsForAd.value = count - screenTrial
                pendingPdfAction.value = onPending
                showAdRewardDialog.value = true
                return
            }
        }
    }
    // Reached with Pro, or within the free batch limits when points are not kept or the trial and
    // points cover the batch.
    generate()
}

/** The batch pieces report progress as (current, total); the frame's progress dialog shows it. */
@Composable
internal fun BatchProgressGlue(s: CertificateScreenState, batchProgress: MutableState<Pair<Int, Int>?>) {
    // Keyed on the pair, so each new progress value reruns the effect; null only clears
    // isBatchGenerating and leaves the last counts in place.
    LaunchedEffect(batchProgress.value) {
        val progress = batchProgress.value
        s.isBatchGenerating.value = progress != null
        if (progress != null) { s.batchCurrentProgress.value = progress.first; s.batchTotalStudents.value = progress.second }
    }
}
