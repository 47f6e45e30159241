/*
 * Screen that shows a class's CCE marksheet for the chosen semester and exports it. It collects
 * the semester choice, the report, the loading flags, the error and the export state from the view
 * model. The semester buttons call onSemesterChange. The body shows a progress view, then an
 * error, then the marksheet, in that order of priority. The Excel button turns the view model's
 * bytes into a save dialog. Both export paths report failures through exportState, which a single
 * effect shows and clears.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cce_agg
import classmanager.shared.generated.resources.cce_fa
import classmanager.shared.generated.resources.cce_grade
import classmanager.shared.generated.resources.cce_report_exported
import classmanager.shared.generated.resources.cce_result_summary
import classmanager.shared.generated.resources.cce_sa
import classmanager.shared.generated.resources.class_tile_cce
import classmanager.shared.generated.resources.header_name
import classmanager.shared.generated.resources.header_roll_no
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.menu_export_excel
import classmanager.shared.generated.resources.progress_cce_loading_marks
import classmanager.shared.generated.resources.progress_please_wait

import com.belsaria.classmanager.data.model.CceReportData
import com.belsaria.classmanager.data.model.CceStudentReport
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.CceViewModel

import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * Text colour for header cells.
 */
private val CceHeaderBlue = Color(0xFF0D47A1)
/**
 * Colour of the 0.5dp border that every cell draws, which forms the grid.
 */
private val CceGridLine = Color(0xFFCBD5E1)

/**
 * The class's CCE marksheet for a semester: for each student and subject the formative tools and
 * their total, the summative tools and their total, the subject's total and grade, then the grand
 * total, percentage and grade. Exported to Excel; PDF export reports what the view model answers.
 */
@Composable
fun CceScreen(classId: Long, viewModel: CceViewModel) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val semester by viewModel.selectedSemesterKey.collectAsState()
    val semesters by viewModel.semesterOptionKeys.collectAsState()
    val report by viewModel.reportData.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val loadingStep by viewModel.loadingStep.collectAsState()
    val error by viewModel.error.collectAsState()
    val exportState by viewModel.exportState.collectAsState()
    val msgReportExported = stringResource(Res.string.cce_report_exported)
    // The export state is cleared whether or not the user picked a file. The block that runs next
    // gets the file (possibly null) and the exported-report message.
    val saver = rememberFileSaverLauncher { file ->
        viewModel.clearExportState()
        scope.launch(block = CceScreenCceScreenSaverClosure1x1x1(file, snackbarHostState, msgReportExported))
    }
    // Export errors are shown once and then cleared, so the effect does not repeat them.
    LaunchedEffect(exportState) {
        (exportState as? CceViewModel.ExportState.Error)?.let { snackbarHostState.showSnackbar(it.message); viewModel.clearExportState() }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            InlinePageHeader(
                title = stringResource(Res.string.class_tile_cce),
                subtitle = report?.let { "${it.className} • ${it.academicYear} • ${it.schoolName}" },
                onBack = { navigator.pop() },
                actions = {
                    SingleChoiceSegmentedButtonRow {
                        semesters.forEachIndexed { i, key ->
                            SegmentedButton(semester == key, { viewModel.onSemesterChange(key) }, SegmentedButtonDefaults.itemShape(i, semesters.size)) {
                                Text(localizedSemesterDisplay(key))
                            }
                        }
                    }
                    OutlinedButton(onClick = {
                        viewModel.exportToExcel().onSuccess { bytes ->
                            val name = (viewModel.exportState.value as? CceViewModel.ExportState.Success)?.fileName ?: "CCE_Report.xlsx"
                            saver.launch(bytes = bytes, baseName = name.removeSuffix(".xlsx"), extension = "xlsx")
                        }.onFailure { e -> if (viewModel.exportState.value !is CceViewModel.ExportState.Error) scope.launch { snackbarHostState.showSnackbar(e.message ?: "") } }
                    }, enabled = report != null && !isLoading) {
                        Icon(Icons.Default.FileDownload, contentDescription = null)
                        Spacer(Modifier.width(6.dp))
                        Text(stringResource(Res.string.menu_export_excel))
                    }
                    OutlinedButton(onClick = { viewModel.exportToPdf() }, enabled = report != null && !isLoading) {
                        Icon(Icons.Default.PictureAsPdf, contentDescription = null)
                        Spacer(Modifier.width(6.dp))
                        Text("PDF")
                    }
                }
            )
            // Loading wins over error, and error wins over the report. If none of them applies,
            // only the header shows.
            when {
                isLoading -> Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    LinearProgressIndicator(Modifier.widthIn(max = 340.dp).fillMaxWidth())
                    Spacer(Modifier.height(12.dp))
                    // Only the marks-fetching step has its own message; every other step shows the
                    // generic wait text.
                    Text(stringResource(if (loadingStep == CceViewModel.CceLoadingStep.FETCHING_MARKS) Res.string.progress_cce_loading_marks else Res.string.progress_please_wait))
                }
                error != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(error ?: "", color = MaterialTheme.colorScheme.error) }
                report != null -> Card(Modifier.fillMaxSize().padding(start = 24.dp, end = 24.dp, bottom = 16.dp)) {
                    // A delegated property cannot be smart-cast, so the report is read again here
                    // with a non-null assertion.
                    CceMarksheetTable(report!!, cceTableDimensions())
                }
            }
        }
    }
}

/**
 * Fixed desktop sizes. The span widths the table uses (per-subject, formative, summative,
 * aggregate, result summary) are read from this same object.
 */
internal fun cceTableDimensions() = CceTableDimensions(
    isDesktop = true, rollNoWidth = 48.dp, studentNameWidth = 200.dp, toolCellWidth = 40.dp, totalCellWidth = 56.dp,
    endTotalWidth = 64.dp, pctWidth = 56.dp, gradeWidth = 48.dp, headerRow1Height = 32.dp, headerRow2Height = 28.dp,
    headerRow3Height = 56.dp, headerRow4Height = 24.dp, dataRowHeight = 32.dp, fontSizeHeader = 11.sp, fontSizeData = 12.sp
)

/**
 * One grid cell. Header cells are shaded, bold, in the header blue and wrap to at most 3 lines.
 * Data cells stay on one line and end in an ellipsis; they are bold only when asked.
 */
@Composable
private fun CceCell(text: String, width: Dp, height: Dp, d: CceTableDimensions, header: Boolean = false, bold: Boolean = false, align: TextAlign = TextAlign.Center) {
    Box(
        Modifier.width(width).height(height).border(0.5.dp, CceGridLine).background(if (header) Color(0xFFE3F2FD) else Color.Transparent).padding(horizontal = 2.dp),
        contentAlignment = if (align == TextAlign.Start) Alignment.CenterStart else Alignment.Center
    ) {
        Text(
            text, fontSize = if (header) d.fontSizeHeader else d.fontSizeData, fontWeight = if (header || bold) FontWeight.Bold else FontWeight.Normal,
            textAlign = align, maxLines = if (header) 3 else 1, overflow = TextOverflow.Ellipsis, color = if (header) CceHeaderBlue else Color.Unspecified, lineHeight = 12.sp
        )
    }
}

/**
 * Whole marks print without decimals and others with one decimal; null prints as empty. For
 * example, 18.0 gives "18" and 17.5 gives "17.5".
 */
private fun Double?.cceMarks() = this?.let { if (it % 1.0 == 0.0) it.toLong().toString() else "%.1f".format(it) } ?: ""

/** The marksheet: roll number and name stay put while the subjects scroll sideways. */
@Composable
private fun CceMarksheetTable(report: CceReportData, d: CceTableDimensions) {
    // The frozen roll-number and name header cells take the combined height of the four subject
    // header rows, so the data rows below both sides start at the same height.
    val headerHeight = d.headerRow1Height + d.headerRow2Height + d.headerRow3Height + d.headerRow4Height
    // The lambda is composable so it can call localizedCompactToolDisplay. The labels are built
    // once and reused for every subject.
    val toolLabels: @Composable (List<String>) -> List<String> = { keys -> keys.map { localizedCompactToolDisplay(it) } }
    val faLabels = toolLabels(report.formativeToolKeysOrdered)
    val saLabels = toolLabels(report.summativeToolKeysOrdered)
    val total = stringResource(Res.string.header_total)
    // One vertical scroll holds both the frozen columns and the sideways-scrolling part, so a
    // student's row stays aligned across both.
    Row(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Column {
            Row {
                CceCell(stringResource(Res.string.header_roll_no), d.rollNoWidth, headerHeight, d, header = true)
                CceCell(stringResource(Res.string.header_name), d.studentNameWidth, headerHeight, d, header = true)
            }
            // Data rows use the same dataRowHeight as the rows on the scrolling side, which keeps
            // the two sides aligned.
            report.studentReports.forEach { s ->
                Row {
                    CceCell(s.studentRollNo, d.rollNoWidth, d.dataRowHeight, d)
                    CceCell(s.studentName, d.studentNameWidth, d.dataRowHeight, d, align = TextAlign.Start)
                }
            }
        }
        // Only the subject and result columns scroll sideways.
        Column(Modifier.horizontalScroll(rememberScrollState())) {
            Row {
                report.uniqueSubjectNamesOrdered.forEach { subject ->
                    val max = report.maxMarksHeaderRow[subject].orEmpty()
                    Column {
                        // Header row 1 is the subject name across the subject's full width. Row 2
                        // splits it into the formative, summative and aggregate spans.
                        CceCell(subject, d.perSubjectTotalWidth, d.headerRow1Height, d, header = true)
                        Row {
                            CceCell(stringResource(Res.string.cce_fa), d.formativeSpanWidth, d.headerRow2Height, d, header = true)
                            CceCell(stringResource(Res.string.cce_sa), d.summativeSpanWidth, d.headerRow2Height, d, header = true)
                            CceCell(stringResource(Res.string.cce_agg), d.aggregateSpanWidth, d.headerRow2Height, d, header = true)
                        }
                        // Row 3 has one cell per formative tool and their total, one per summative
                        // tool and their total, then the subject total and the grade.
                        Row {
                            faLabels.forEach { CceCell(it, d.toolCellWidth, d.headerRow3Height, d, header = true) }
                            CceCell(total, d.totalCellWidth, d.headerRow3Height, d, header = true)
                            saLabels.forEach { CceCell(it, d.toolCellWidth, d.headerRow3Height, d, header = true) }
                            CceCell(total, d.totalCellWidth, d.headerRow3Height, d, header = true)
                            CceCell(total, d.totalCellWidth, d.headerRow3Height, d, header = true)
                            CceCell(stringResource(Res.string.cce_grade), d.totalCellWidth, d.headerRow3Height, d, header = true)
                        }
                        Row {
                            // Max marks are looked up under "EVAL_FORMATIVE-" or "EVAL_SUMMATIVE-"
                            // followed by the tool key. A missing key gives an empty cell.
                            report.formativeToolKeysOrdered.forEach { CceCell(max["EVAL_FORMATIVE-$it"].cceMarks(), d.toolCellWidth, d.headerRow4Height, d, header = true) }
                            CceCell("", d.totalCellWidth, d.headerRow4Height, d, header = true)
                            report.summativeToolKeysOrdered.forEach { CceCell(max["EVAL_SUMMATIVE-$it"].cceMarks(), d.toolCellWidth, d.headerRow4Height, d, header = true) }
                            CceCell("", d.totalCellWidth, d.headerRow4Height, d, header = true)
                            // A single blank aggregate-span cell sits under the subject total and
                            // grade columns of row 3.
                            CceCell("", d.aggregateSpanWidth, d.headerRow4Height, d, header = true)
                        }
                    }
                }
                // The result-summary title covers header rows 1 and 2. Its total, % and grade
                // cells cover rows 3 and 4.
                Column {
                    CceCell(stringResource(Res.string.cce_result_summary), d.resultSummaryWidth, d.headerRow1Height + d.headerRow2Height, d, header = true)
                    Row {
                        CceCell(total, d.endTotalWidth, d.headerRow3Height + d.headerRow4Height, d, header = true)
                        CceCell("%", d.pctWidth, d.headerRow3Height + d.headerRow4Height, d, header = true)
                        CceCell(stringResource(Res.string.cce_grade), d.gradeWidth, d.headerRow3Height + d.headerRow4Height, d, header = true)
                    }
                }
            }
            // The student rows sit inside the sideways-scrolling column, under the header they
            // scroll with.
            report.studentReports.forEach { CceMarksheetRow(it, report, d) }
        }
    }
}

/**
 * One student's cells, in the same column order as the header. The tool lists are shared by the
 * whole report, so a subject without a given tool shows a blank there.
 */
@Composable
private fun CceMarksheetRow(s: CceStudentReport, report: CceReportData, d: CceTableDimensions) {
    Row {
        report.uniqueSubjectNamesOrdered.forEach { subject ->
            val perf = s.subjectPerformances.find { it.subjectName == subject }
            // The formative and summative evaluations are found by category key. A missing one
            // leaves its tool and total cells blank.
            val fa = perf?.evaluations?.find { it.categoryKey == "EVAL_FORMATIVE" }
            val sa = perf?.evaluations?.find { it.categoryKey == "EVAL_SUMMATIVE" }
            report.formativeToolKeysOrdered.forEach { key -> CceCell(fa?.tools?.find { it.toolKey == key }?.marks.cceMarks(), d.toolCellWidth, d.dataRowHeight, d) }
            CceCell(fa?.categoryTotal.cceMarks(), d.totalCellWidth, d.dataRowHeight, d, bold = true)
            report.summativeToolKeysOrdered.forEach { key -> CceCell(sa?.tools?.find { it.toolKey == key }?.marks.cceMarks(), d.toolCellWidth, d.dataRowHeight, d) }
            CceCell(sa?.categoryTotal.cceMarks(), d.totalCellWidth, d.dataRowHeight, d, bold = true)
            CceCell(perf?.subjectTotal.cceMarks(), d.totalCellWidth, d.dataRowHeight, d, bold = true)
            CceCell(perf?.subjectGrade ?: "", d.totalCellWidth, d.dataRowHeight, d, bold = true)
        }
        CceCell(s.grandTotal.cceMarks(), d.endTotalWidth, d.dataRowHeight, d, bold = true)
        // The percentage is shown with one decimal, or blank when absent.
        CceCell(s.overallPercentage?.let { "%.1f".format(it) } ?: "", d.pctWidth, d.dataRowHeight, d)
        CceCell(s.overallGrade ?: "", d.gradeWidth, d.dataRowHeight, d, bold = true)
    }
}
