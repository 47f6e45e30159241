/*
 * Shows a summary table of every class from AllStudentSummaryViewModel for the chosen date, plus
 * school-wide figures from its overall statistics. Each class gives three rows (boys, girls,
 * total), with one column per category from the view model followed by the total and those
 * present, and a grand-total row ends the table. A picked date goes to onDateSelected, and the
 * view model's flows drive the loading bar, error row and table. Export first checks the licence
 * through ILicenseManager; the file saver's callback then clears the export state and reports a
 * saved file.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_export_to_excel
import classmanager.shared.generated.resources.attendance_label_date
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.msg_summary_exported_success
import classmanager.shared.generated.resources.summary_boys
import classmanager.shared.generated.resources.summary_girls
import classmanager.shared.generated.resources.summary_grand_total
import classmanager.shared.generated.resources.summary_header_class
import classmanager.shared.generated.resources.summary_header_present
import classmanager.shared.generated.resources.summary_no_classes
import classmanager.shared.generated.resources.summary_present_line
import classmanager.shared.generated.resources.summary_title

import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.AllStudentSummaryViewModel

import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * The school's students on one day: for every class, boys, girls and totals by caste category
 * with those present that day, the school's totals and the day's attendance; the table exports
 * to Excel within the free trial count or with Pro.
 */
@Composable
fun AllStudentSummaryScreen(
    onBack: () -> Unit,
    viewModel: AllStudentSummaryViewModel = koinInject(),
    licenseManager: ILicenseManager = koinInject()
) {
    val summary by viewModel.summaryData.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val selectedDate by viewModel.selectedDate.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val stats by viewModel.overallStatistics.collectAsState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved during composition because stringResource is composable and the saver callback and
    // its coroutine cannot call it.
    val msgSummaryExportedSuccess = stringResource(Res.string.msg_summary_exported_success)
    // Called when the save dialog finishes. The export state is cleared whether a file was chosen
    // or not, and the success snackbar shows only for a non-null file.
    val saver = rememberFileSaverLauncher { file ->
        viewModel.clearExportState()
        if (file != null) scope.launch(block = AllStudentSummaryScreenAllStudentSummaryScreenSaverClosure1x1x1(snackbarHostState, msgSummaryExportedSuccess))
    }
    // Row labels are resolved once and reused in every class row; total also heads the table's
    // total column.
    val boys = stringResource(Res.string.summary_boys)
    val girls = stringResource(Res.string.summary_girls)
    val total = stringResource(Res.string.header_total)

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }, containerColor = Color(0xFFF8F9FB)) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // A blank school name gives no subtitle rather than an empty one.
            InlinePageHeader(
                title = stringResource(Res.string.summary_title),
                subtitle = viewModel.schoolName.ifBlank { null },
                onBack = onBack,
                actions = {
                    Button(onClick = {
                        // The trial is counted when the export starts, as for the other stats exports.
                        when {
                            // Branch order matters. useFeature runs only when the feature is
                            // available, and its Boolean result picks between the closure given
                            // the view model, saver and snackbar and the third closure.
                            !licenseManager.isFeatureAvailable(ProFeature.ALL_STUDENT_STATS_EXCEL) ->
                                scope.launch(block = AllStudentSummaryScreenAllStudentSummaryScreenClosure1x2x1x1x1(snackbarHostState))
                            licenseManager.useFeature(ProFeature.ALL_STUDENT_STATS_EXCEL) ->
                                scope.launch(block = AllStudentSummaryScreenAllStudentSummaryScreenClosure1x2x1x1x2(viewModel, saver, snackbarHostState))
                            else -> scope.launch(block = AllStudentSummaryScreenAllStudentSummaryScreenClosure1x2x1x1x3(snackbarHostState))
                        }
                    }, enabled = summary.isNotEmpty()) { Text(stringResource(Res.string.action_export_to_excel)) }
                }
            )
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
                // Date changes go straight to viewModel.onDateSelected, and the summary comes back
                // through the collected flows.
                AttendanceDateButton(stringResource(Res.string.attendance_label_date), selectedDate, viewModel::onDateSelected)
                // The progress bar sits above the card while loading, and the table stays in
                // place.
                if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
                // An error message gets a retry button that calls retryLoadSummary, shown above
                // whatever summary is loaded.
                error?.let {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                        TextButton(onClick = viewModel::retryLoadSummary) { Text(stringResource(Res.string.button_retry)) }
                    }
                }
                // The statistics line shows only when stats exist and the summary is not empty;
                // the percentage has one decimal, so 87.46 prints as 87.5%.
                stats?.takeIf { summary.isNotEmpty() }?.let { s ->
                    Text(
                        stringResource(Res.string.summary_present_line, s.totalPresentBoys, s.totalPresentGirls, s.totalPresent, s.totalStudents, s.totalAbsent, "%.1f%%".format(s.attendancePercentage)),
                        modifier = Modifier.padding(vertical = 8.dp),
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Card(modifier = Modifier.fillMaxSize().padding(vertical = 8.dp), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    // The empty message shows only once loading has ended; while loading, an empty
                    // summary gives the header row alone.
                    if (!isLoading && summary.isEmpty()) {
                        Text(stringResource(Res.string.summary_no_classes), modifier = Modifier.padding(24.dp))
                    } else Column(modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top) {
                        // The header and every row have 1 + categories.size + 2 cells: class, one
                        // per category, total and present. The two scroll states let a wide table
                        // scroll sideways as well as down.
                        val header = listOf(stringResource(Res.string.summary_header_class)) + categories + listOf(total, stringResource(Res.string.summary_header_present))
                        SummaryTableRow(header, bold = true, shade = Color(0xFFE3F2FD))
                        // Category cells default to 0 when a class has no entry for a category.
                        // With categories [A, B] and a class whose only entry is A with 3 boys,
                        // its boys row reads 3, 0, total 3. The boys and girls totals sum every
                        // category entry of the class.
                        summary.forEach { cls ->
                            SummaryTableRow(listOf("${cls.className} · $boys") + categories.map { "${cls.categorySummaries[it]?.boys ?: 0}" } +
                                listOf("${cls.categorySummaries.values.sumOf { it.boys }}", "${cls.presentBoys}"))
                            SummaryTableRow(listOf("${cls.className} · $girls") + categories.map { "${cls.categorySummaries[it]?.girls ?: 0}" } +
                                listOf("${cls.categorySummaries.values.sumOf { it.girls }}", "${cls.presentGirls}"))
                            // The total row uses the class's own totalStudents and totalPresent
                            // rather than summing the rows above.
                            SummaryTableRow(listOf("${cls.className} · $total") + categories.map { "${cls.categorySummaries[it]?.total ?: 0}" } +
                                listOf("${cls.totalStudents}", "${cls.totalPresent}"), bold = true, shade = Color(0xFFF1F5F9))
                            // A divider separates each class's three rows from the next class.
                            HorizontalDivider()
                        }
                        // The grand-total row appears only when stats is non-null. Its category
                        // cells come from overallCategoryDistribution totals, defaulting to 0.
                        stats?.let { s ->
                            SummaryTableRow(listOf(stringResource(Res.string.summary_grand_total)) + categories.map { "${s.overallCategoryDistribution[it]?.total ?: 0}" } +
                                listOf("${s.totalStudents}", "${s.totalPresent}"), bold = true, shade = Color(0xFFE8F5E9))
                        }
                    }
                }
            }
        }
    }
}
