package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.cce_grade
import classmanager.shared.generated.resources.class_tile_grade_cards
import classmanager.shared.generated.resources.gradecard_approve_grace
import classmanager.shared.generated.resources.gradecard_grace
import classmanager.shared.generated.resources.gradecard_grace_title
import classmanager.shared.generated.resources.gradecard_mode_annual
import classmanager.shared.generated.resources.gradecard_mode_cce
import classmanager.shared.generated.resources.gradecard_reopening_date
import classmanager.shared.generated.resources.gradecard_result_date
import classmanager.shared.generated.resources.header_marks
import classmanager.shared.generated.resources.header_subject
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.toast_error_prefix

import com.belsaria.classmanager.domain.StudentGraceResult
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.GradeCardMode
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Grade cards as a PDF: the CCE progress card or the annual grade card (with its reopening and
 * result dates), for one student or a batch merged into one PDF. For grades 5 and 8 the annual card
 * adds the grace marks the rules allow; a batch first asks which students' grace is approved. The
 * generation and its Pro, trial and reward-point gates are the pieces'.
 */
@Composable
fun GradeCardScreen(classId: Long, onBack: () -> Unit) {
    val viewModel: GradeCardViewModel = koinInject { parametersOf(classId) }
    val studentListViewModel: StudentListViewModel = koinInject()
    val schoolViewModel: SchoolViewModel = koinInject()
    val batchPdfService: BatchPdfService = koinInject()
    val s = rememberCertificateScreenState(classId, null, studentListViewModel, schoolViewModel)
    val uiState = viewModel.uiState.collectAsState()
    val reopeningDate = remember { mutableStateOf(uiState.value.reopeningDate) }
    val resultDate = remember { mutableStateOf(uiState.value.resultDate) }
    val batchProgress = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val eligibleGraceStudents = remember { mutableStateOf(emptyList<StudentGraceResult>()) }
    val approvedGraceIds = remember { mutableStateOf(emptySet<Long>()) }
    val showBatchGraceDialog = remember { mutableStateOf(false) }
    val labelErrorPrefix = stringResource(Res.string.toast_error_prefix)
    LaunchedEffect(s.selectedStudent.value) { s.selectedStudent.value?.let { viewModel.selectStudent(it) } }
    LaunchedEffect(reopeningDate.value) { viewModel.setReopeningDate(reopeningDate.value) }
    LaunchedEffect(resultDate.value) { viewModel.setResultDate(resultDate.value) }
    BatchProgressGlue(s, batchProgress)
    val isAnnual = uiState.value.selectedMode == GradeCardMode.ANNUAL_GRADE_CARD

    CertificateScreenFrame(
        title = stringResource(Res.string.class_tile_grade_cards),
        documentType = "grade_card",
        state = s,
        onBack = onBack,
        onGenerate = onGenerate@{
            val isMarathi = s.certificateLanguageIsMarathi.value
            val school = uiState.value.schoolDetails
                ?: run { s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x1(s.snackbarHostState, s.msgSchoolInfoNotAvailable)); return@onGenerate }
            if (s.selectionMode.value == BatchSelectionMode.SINGLE) {
                val student = s.selectedStudent.value ?: run { s.scope.launch { s.snackbarHostState.showSnackbar(s.msgPleaseSelectStudent) }; return@onGenerate }
                s.gateSingle(ProFeature.GRADE_CARD, GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x3(s.snackbarHostState, s.msgProFeatureActivate), onPending = {
                    s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x2x1(
                        student, school, isMarathi, s.pointsManager, s.licenseManager, s.snackbarHostState, s.pdfGenerator, s.isGeneratingPdf, uiState,
                        reopeningDate, resultDate, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, labelErrorPrefix
                    ))
                }) {
                    s.isGeneratingPdf.value = true
                    s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x4(
                        student, school, isMarathi, s.isProActivated, s.pointsManager, s.licenseManager, s.snackbarHostState, s.pdfGenerator, uiState,
                        reopeningDate, resultDate, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, labelErrorPrefix, s.isGeneratingPdf
                    ))
                }
                return@onGenerate
            }
            val targetStudents = s.batchTargets()
            val count = targetStudents.size
            if (count == 0) { s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x1(s.snackbarHostState)); return@onGenerate }
            s.gateBatch("grade_card", ProFeature.GRADE_CARD, count, onPending = {
                if (isAnnual) {
                    s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x2x1(
                        viewModel, count, batchPdfService, targetStudents, school, isMarathi, eligibleGraceStudents, approvedGraceIds, showBatchGraceDialog,
                        s.isGeneratingPdf, batchProgress, uiState, reopeningDate, resultDate, s.pointsManager, s.licenseManager, s.certificateHtml,
                        s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState
                    ))
                } else {
                    s.isGeneratingPdf.value = true
                    s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x2x2(
                        batchPdfService, targetStudents, school, viewModel, isMarathi, reopeningDate, batchProgress, s.pointsManager, count,
                        s.licenseManager, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState, s.isGeneratingPdf
                    ))
                }
            }) {
                if (isAnnual) {
                    s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x3(
                        viewModel, count, batchPdfService, targetStudents, school, isMarathi, eligibleGraceStudents, approvedGraceIds, showBatchGraceDialog,
                        s.isGeneratingPdf, batchProgress, uiState, reopeningDate, resultDate, s.isProActivated, s.pointsManager, s.licenseManager,
                        s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState
                    ))
                } else {
                    s.isGeneratingPdf.value = true
                    s.scope.launch(block = GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x4(
                        batchPdfService, targetStudents, school, viewModel, isMarathi, reopeningDate, batchProgress, s.isProActivated, s.pointsManager,
                        count, s.licenseManager, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview, s.snackbarHostState, s.isGeneratingPdf
                    ))
                }
            }
        }
    ) {
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(top = 4.dp)) {
            listOf(GradeCardMode.CCE_PROGRESS_CARD to Res.string.gradecard_mode_cce, GradeCardMode.ANNUAL_GRADE_CARD to Res.string.gradecard_mode_annual).forEachIndexed { i, (mode, label) ->
                SegmentedButton(uiState.value.selectedMode == mode, { viewModel.setGradeCardMode(mode) }, SegmentedButtonDefaults.itemShape(i, 2)) { Text(stringResource(label)) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedTextField(reopeningDate.value, { reopeningDate.value = it }, Modifier.weight(1f), label = { Text(stringResource(Res.string.gradecard_reopening_date)) }, singleLine = true)
            if (isAnnual) OutlinedTextField(resultDate.value, { resultDate.value = it }, Modifier.weight(1f), label = { Text(stringResource(Res.string.gradecard_result_date)) }, singleLine = true)
        }
        if (isAnnual && s.selectionMode.value == BatchSelectionMode.SINGLE && uiState.value.selectedStudent != null) {
            fun n(d: Double?) = d?.let { if (it % 1.0 == 0.0) it.toLong().toString() else "%.1f".format(it) } ?: "-"
            Row(Modifier.fillMaxWidth()) {
                listOf(stringResource(Res.string.header_subject) to 0.4f, stringResource(Res.string.header_marks) to 0.15f, stringResource(Res.string.gradecard_grace) to 0.15f,
                    stringResource(Res.string.header_total) to 0.15f, stringResource(Res.string.cce_grade) to 0.15f).forEach { (h, w) -> GradeCell(h, w, bold = true) }
            }
            HorizontalDivider()
            uiState.value.annualGradeCardState.subjectRows.forEach { row ->
                Row(Modifier.fillMaxWidth()) {
                    GradeCell(row.subjectName, 0.4f)
                    GradeCell("${n(row.marksObtained)}/${row.maxMarks ?: "-"}", 0.15f)
                    GradeCell(if (row.graceMarks > 0) "+${row.graceMarks}" else "", 0.15f)
                    GradeCell(n(row.totalMarks), 0.15f)
                    GradeCell(row.grade ?: "", 0.15f)
                }
            }
            Text(uiState.value.annualGradeCardState.overallRemark, fontWeight = FontWeight.Bold)
        }
    }

    if (showBatchGraceDialog.value) {
        AlertDialog(
            onDismissRequest = { showBatchGraceDialog.value = false },
            title = { Text(stringResource(Res.string.gradecard_grace_title)) },
            text = {
                LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(eligibleGraceStudents.value.size, key = { eligibleGraceStudents.value[it].studentId }) {
                        GradeCardScreenGradeCardScreenLambdaInlinedItemsDefaultClosure79x0x1x0x4(eligibleGraceStudents.value, approvedGraceIds)(this, it)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    showBatchGraceDialog.value = false
                    viewModel.applyBatchGraceApproval(approvedGraceIds.value, eligibleGraceStudents.value)
                    val school = uiState.value.schoolDetails ?: return@TextButton
                    generateApprovedAnnualBatch(s, viewModel, batchPdfService, school, reopeningDate.value, resultDate.value, batchProgress)
                }) { Text(stringResource(Res.string.gradecard_approve_grace)) }
            },
            dismissButton = { TextButton(onClick = { showBatchGraceDialog.value = false }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
}

@Composable
private fun RowScope.GradeCell(text: String, weight: Float, bold: Boolean = false) {
    Text(text, Modifier.weight(weight), fontSize = 12.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, textAlign = if (weight > 0.2f) TextAlign.Start else TextAlign.Center)
}

/** Once the grace is approved, the batch's annual cards are built with it, as the batch piece does without grace. */
private fun generateApprovedAnnualBatch(
    s: CertificateScreenState,
    viewModel: GradeCardViewModel,
    batchPdfService: BatchPdfService,
    school: com.belsaria.classmanager.data.model.School,
    reopeningDate: String,
    resultDate: String,
    batchProgress: MutableState<Pair<Int, Int>?>
) {
    val targetStudents = s.batchTargets()
    s.scope.launch {
        s.isGeneratingPdf.value = true
        batchProgress.value = 0 to targetStudents.size
        batchPdfService.generateBatchAnnualGradeCards(
            targetStudents, school, viewModel.uiState.value.classDetails, viewModel, reopeningDate, resultDate, s.certificateLanguageIsMarathi.value
        ) { cur, tot -> batchProgress.value = cur to tot }.onSuccess { merged ->
            if (!s.isProActivated) s.pointsManager.consumeBatchGeneration("grade_card", ProFeature.GRADE_CARD, targetStudents.size, s.licenseManager)
            s.certificateHtml.value = ""
            s.certificatePdfBytes.value = merged
            s.showBrowserPreview.value = true
        }.onFailure { e -> s.snackbarHostState.showSnackbar(e.message ?: "") }
        batchProgress.value = null
        s.isGeneratingPdf.value = false
    }
}

/** Approves or withdraws this student's grace in the batch dialog. */
internal class GradeCardScreenGradeCardScreenClosure12x1x2x1x1x1x1x1x1(
    private val res: StudentGraceResult,
    private val approvedGraceIds: MutableState<Set<Long>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        approvedGraceIds.value = if (checked) approvedGraceIds.value + res.studentId else approvedGraceIds.value - res.studentId
    }
}

/** The badge with the student's total grace marks. */
internal fun GradeCardScreenGradeCardScreenClosure12x1x2x1x1x1x1x3(res: StudentGraceResult): @Composable RowScope.() -> Unit =
    { Text("+${res.totalGraceMarks}") }
