/*
 * Screen with a table of category-wise student counts. It asks the view model to load the counts
 * for the class and collects the resulting summary, loading flag and error. It also collects the
 * chosen attendance date and that day's present counts. From the summary it builds, on every
 * recomposition, a sorted list of rows, a header list and a totals row. The same rows feed both
 * the on-screen table and the Excel export. The export first checks the licence for the
 * class-stats Excel feature, then uses up one trial or Pro use before opening the file-save
 * dialog.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_export_to_excel
import classmanager.shared.generated.resources.attendance_label_date
import classmanager.shared.generated.resources.attendance_no_students
import classmanager.shared.generated.resources.categorywise_minority_boys
import classmanager.shared.generated.resources.categorywise_minority_girls
import classmanager.shared.generated.resources.categorywise_present_line
import classmanager.shared.generated.resources.header_category
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.summary_boys
import classmanager.shared.generated.resources.summary_girls
import classmanager.shared.generated.resources.title_category_wise_summary_header

import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.CategoryBreakdown
import com.belsaria.classmanager.ui.viewmodels.StudentViewModel
import com.belsaria.classmanager.util.ExcelExportUtils

import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * The class's active students counted by caste category and gender (with the minority students
 * among them), and those present on a chosen day; the table exports to Excel within the free
 * trial count or with Pro.
 */
@Composable
fun CategorywiseScreen(
    classId: Long,
    onBack: () -> Unit,
    viewModel: StudentViewModel = koinInject(),
    licenseManager: ILicenseManager = koinInject()
) {
    // The summary maps each category name to a breakdown holding a total and a minority count,
    // each split into boys and girls.
    val summary by viewModel.categoryStudentCountsSummary.collectAsState()
    val isLoading by viewModel.isLoadingStudentCountsSummary.collectAsState()
    val error by viewModel.studentCountsSummaryError.collectAsState()
    val date by viewModel.selectedAttendanceDate.collectAsState()
    // The present counts come from the view model, which updates them when
    // onAttendanceDateSelected is called for a new date.
    val present by viewModel.classAttendanceCounts.collectAsState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The save launcher calls back with null when the user cancels. The snackbar appears only when
    // a file was actually written.
    val saver = rememberFileSaverLauncher { file ->
        if (file != null) scope.launch(block = CategorywiseScreenCategorywiseScreenSaverClosure1x1x1(snackbarHostState))
    }
    // Category order for the table, passed to the comparator that sorts the rows.
    val preferredCategoryOrder = listOf("OPEN", "OBC", "SBC", "SC", "ST", "VJ-NT", "NTB", "NTC", "NTD", "N/A")
    val rows = summary.entries.sortedWith(CategorywiseScreenCategorywiseScreenLambdaInlinedCompareByClosure15x0x1<Map.Entry<String, CategoryBreakdown>>(preferredCategoryOrder))
    val headers = listOf(stringResource(Res.string.header_category), stringResource(Res.string.summary_boys), stringResource(Res.string.summary_girls),
        stringResource(Res.string.header_total), stringResource(Res.string.categorywise_minority_boys), stringResource(Res.string.categorywise_minority_girls))
    // Each row holds six cells in the same order as `headers`: category, boys, girls, total,
    // minority boys, minority girls. Cells 1 to 5 are Ints, which the totals row relies on.
    val table: List<List<Any>> = rows.map { (category, b) -> listOf(category, b.total.boys, b.total.girls, b.total.total, b.minority.boys, b.minority.girls) }
    // Column i of the totals row is the sum of column i over all rows, cast to Int. For example,
    // rows with 3 and 4 boys give 7. With no rows, every sum is 0.
    val totalRow: List<Any> = listOf(stringResource(Res.string.header_total)) + (1 until headers.size).map { i -> table.sumOf { it[i] as Int } }

    // The load runs again only when classId changes, not on every recomposition.
    LaunchedEffect(classId) { viewModel.loadCategoryStudentCountsSummary(classId) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }, containerColor = Color(0xFFF8F9FB)) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            InlinePageHeader(
                title = stringResource(Res.string.title_category_wise_summary_header),
                onBack = onBack,
                actions = {
                    Button(onClick = {
                        if (!licenseManager.isFeatureAvailable(ProFeature.CLASS_STATS_EXCEL)) {
                            // Without the feature, no workbook is built; a snackbar tells the user
                            // instead.
                            scope.launch(block = CategorywiseScreenCategorywiseScreenClosure2x2x1x1x1(snackbarHostState))
                            return@Button
                        }
                        val bytes = ExcelExportUtils.exportToExcel(table + listOf(totalRow), "Category-wise", headers) { it }
                        // The trial is counted only once the workbook exists.
                        if (licenseManager.useFeature(ProFeature.CLASS_STATS_EXCEL)) saver.launch(bytes, "Categorywise_$classId", "xlsx")
                        else scope.launch(block = CategorywiseScreenCategorywiseScreenClosure2x2x1x1x2(snackbarHostState))
                    }, enabled = rows.isNotEmpty()) { Text(stringResource(Res.string.action_export_to_excel)) }
                }
            )
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
                // A newly picked date goes to the view model together with classId. The button
                // shows the date again only after selectedAttendanceDate emits the new value.
                AttendanceDateButton(stringResource(Res.string.attendance_label_date), date) { viewModel.onAttendanceDateSelected(classId, it) }
                Text(
                    stringResource(Res.string.categorywise_present_line, present.boys, present.girls, present.total, totalRow[3]),
                    modifier = Modifier.padding(vertical = 8.dp),
                    fontWeight = FontWeight.SemiBold
                )
                if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Card(modifier = Modifier.fillMaxSize().padding(vertical = 8.dp), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    // The empty-class message appears only after loading has finished. While
                    // loading, the table area shows its (possibly empty) header and totals.
                    if (!isLoading && rows.isEmpty()) Text(stringResource(Res.string.attendance_no_students), modifier = Modifier.padding(24.dp))
                    else Column(modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())) {
                        // The header and totals rows are bold and shaded in different colours. The
                        // data rows between them are plain.
                        SummaryTableRow(headers, bold = true, shade = Color(0xFFE3F2FD))
                        table.forEach { SummaryTableRow(it.map(Any::toString)) }
                        SummaryTableRow(totalRow.map(Any::toString), bold = true, shade = Color(0xFFE8F5E9))
                    }
                }
            }
        }
    }
}
