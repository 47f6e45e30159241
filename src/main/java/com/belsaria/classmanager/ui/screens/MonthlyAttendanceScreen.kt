/*
 * Shows a class's attendance register for one month and period and exports it to Excel. On first
 * composition, and whenever the class or school id changes, a LoadDetails event goes to
 * MonthlyAttendanceViewModel; its uiState then supplies the header details, the month list, the
 * selected period and the table that every row is built from. The month and period dropdowns send
 * ChangeMonth and SelectPeriod events back to the view model. Export asks the view model for the
 * workbook bytes and hands them to a FileKit saver, with snackbars reporting the outcome. All
 * register lines are drawn by RegisterRow from fixed-width cells and one shared horizontal
 * ScrollState, so headers, students and totals stay in the same columns.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_export_to_excel
import classmanager.shared.generated.resources.attendance_label_period
import classmanager.shared.generated.resources.attendance_no_students
import classmanager.shared.generated.resources.header_absent_short
import classmanager.shared.generated.resources.header_attend_percent
import classmanager.shared.generated.resources.header_month
import classmanager.shared.generated.resources.header_name
import classmanager.shared.generated.resources.header_present_short
import classmanager.shared.generated.resources.header_roll_no
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.monthly_header_year_present
import classmanager.shared.generated.resources.monthly_register_summary
import classmanager.shared.generated.resources.monthly_register_title
import classmanager.shared.generated.resources.msg_file_saved_success

import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.MonthlyAttendanceEvent
import com.belsaria.classmanager.ui.viewmodels.MonthlyAttendanceViewModel
import com.belsaria.classmanager.ui.viewmodels.formatMonthYear

import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * One width serves both the day cell and the shaded box around it, so every line's day columns
 * line up.
 */
private val DayCellWidth = 30.dp
/**
 * Drawn behind the Sunday column in the header, student and total lines alike.
 */
private val SundayShade = Color(0xFFFFEBEE)

/**
 * The class's attendance register for one month and period: a row a student with the day's mark
 * (P/A) under each date, the month's and the year's counts, then the day totals; export to Excel.
 */
@Composable
fun MonthlyAttendanceScreen(
    classId: Long,
    schoolId: Long,
    onBack: () -> Unit,
    viewModel: MonthlyAttendanceViewModel = koinInject()
) {
    val state by viewModel.uiState.collectAsState()
    // Used to show snackbars from click and saver callbacks, which are not suspend functions.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Read here because stringResource is composable and cannot be called inside the saver
    // callback.
    val msgSaved = stringResource(Res.string.msg_file_saved_success)
    // Only a non-null file shows the saved message; a null result shows nothing.
    val saver = rememberFileSaverLauncher { file -> if (file != null) scope.launch { snackbarHostState.showSnackbar(msgSaved) } }
    // Every list read below (dates, rows, daily totals) comes from this one table in the state.
    val table = state.attendanceData
    // Hoisted here so one scroll position is handed to every RegisterRow call below.
    val columns = rememberScrollState()

    // Sends LoadDetails on first composition and again only when classId or schoolId changes.
    LaunchedEffect(classId, schoolId) { viewModel.onEvent(MonthlyAttendanceEvent.LoadDetails(classId, schoolId)) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }, containerColor = Color(0xFFF8F9FB)) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The subtitle joins whichever of the school name and the class text ("grade name ·
            // year") are present; with both missing the join gives an empty string, and ifBlank
            // turns it into null. On export failure the message (empty when null) is shown, and
            // because showSnackbar suspends until the snackbar is dismissed, clearExportState runs
            // only afterwards. Export is enabled only when loading has finished and there is at
            // least one student row.
            InlinePageHeader(
                title = stringResource(Res.string.monthly_register_title),
                subtitle = listOfNotNull(state.schoolDetails?.name, state.classDetails?.let { "${it.grade} ${it.name} · ${it.academicYear}" }).joinToString(" · ").ifBlank { null },
                onBack = onBack,
                actions = {
                    Button(onClick = {
                        viewModel.exportToExcel()
                            .onSuccess { bytes ->
                                val name = (viewModel.exportState.value as? MonthlyAttendanceViewModel.ExportState.Success)?.fileName ?: "Monthly_Attendance.xlsx"
                                // The name comes from a Success export state, else the default;
                                // ".xlsx" is removed because the saver takes the extension
                                // separately, so "Monthly_Attendance.xlsx" becomes
                                // "Monthly_Attendance" plus "xlsx".
                                saver.launch(bytes, name.removeSuffix(".xlsx"), "xlsx")
                            }
                            .onFailure { error -> scope.launch { snackbarHostState.showSnackbar(error.message ?: ""); viewModel.clearExportState() } }
                    }, enabled = !state.isLoading && table.studentRows.isNotEmpty()) { Text(stringResource(Res.string.action_export_to_excel)) }
                }
            )
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The two parts of the chosen month pair go to ChangeMonth in order; each
                    // option's label comes from formatMonthYear.
                    AttendanceDropdown(stringResource(Res.string.header_month), state.displayMonthYear, state.availableMonths, ::formatMonthYear) {
                        viewModel.onEvent(MonthlyAttendanceEvent.ChangeMonth(it.first, it.second))
                    }
                    // A period key missing from PERIOD_DISPLAY_NAMES is shown as the raw key, both
                    // for the current value and for each option.
                    AttendanceDropdown(stringResource(Res.string.attendance_label_period), AttendanceConstants.PERIOD_DISPLAY_NAMES[state.selectedPeriodKey] ?: state.selectedPeriodKey,
                        AttendanceConstants.PERIOD_KEYS_ORDERED, { AttendanceConstants.PERIOD_DISPLAY_NAMES[it] ?: it }) {
                        viewModel.onEvent(MonthlyAttendanceEvent.SelectPeriod(it))
                    }
                }
                // The summary takes the month's working days, the year's working days and the
                // average formatted to one decimal, so 87.46 shows as "87.5".
                Text(
                    stringResource(Res.string.monthly_register_summary, table.totalWorkingDays, table.totalAnnualWorkingDays, "%.1f".format(table.averageMonthlyAttendance)),
                    modifier = Modifier.padding(vertical = 8.dp),
                    fontWeight = FontWeight.SemiBold
                )
                // The bar is drawn above the card while loading; the table below still renders
                // from whatever data the state holds.
                if (state.isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Card(modifier = Modifier.fillMaxSize().padding(vertical = 8.dp), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    // The empty message appears only after loading; an empty table still loading
                    // renders the header and total lines with no student lines.
                    if (!state.isLoading && table.studentRows.isEmpty()) {
                        Text(stringResource(Res.string.attendance_no_students), modifier = Modifier.padding(24.dp))
                    } else LazyColumn(modifier = Modifier.fillMaxSize().padding(8.dp)) {
                        // The four count headers match, in order, the four count cells of each
                        // student line: month present, month absent, year present, percentage.
                        item {
                            RegisterRow(columns, stringResource(Res.string.header_roll_no), stringResource(Res.string.header_name),
                                table.datesInMonth.map { it.displayHeader }, table.datesInMonth.map { it.isSunday },
                                listOf(stringResource(Res.string.header_present_short), stringResource(Res.string.header_absent_short),
                                    stringResource(Res.string.monthly_header_year_present), stringResource(Res.string.header_attend_percent)), bold = true)
                            HorizontalDivider()
                        }
                        // Marks are looked up by day of month; a day with no entry in dailyStatus
                        // gives an empty cell.
                        items(table.studentRows) { row ->
                            RegisterRow(columns, row.rollNo, row.studentName, table.datesInMonth.map { row.dailyStatus[it.dayOfMonth].orEmpty() },
                                table.datesInMonth.map { it.isSunday },
                                listOf("${row.monthPresentDays}", "${row.monthAbsentDays}", "${row.annualPresentDays}", "%.1f".format(row.presentPercentage)))
                        }
                        // Three total lines follow (present, absent, overall). A zero or missing
                        // day total is left blank, so 0 shows "" and 12 shows "12"; the empty roll
                        // cell and four empty count cells keep the columns aligned with the
                        // header.
                        item {
                            HorizontalDivider()
                            // Computed once and shared by the three total lines.
                            val sundays = table.datesInMonth.map { it.isSunday }
                            listOf(
                                stringResource(Res.string.header_present_short) to table.dailyPresentTotals,
                                stringResource(Res.string.header_absent_short) to table.dailyAbsentTotals,
                                stringResource(Res.string.header_total) to table.dailyOverallTotals
                            ).forEach { (label, totals) ->
                                RegisterRow(columns, "", label, table.datesInMonth.map { totals[it.dayOfMonth]?.takeIf { n -> n > 0 }?.toString().orEmpty() }, sundays, List(4) { "" }, bold = true)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** One line of the register; every line scrolls sideways together through [columns]. */
@Composable
private fun RegisterRow(columns: ScrollState, roll: String, name: String, days: List<String>, sundays: List<Boolean>, counts: List<String>, bold: Boolean = false) {
    // Bold applies to the roll, name and day cells only; count cells are always bold.
    val weight = if (bold) FontWeight.Bold else FontWeight.Normal
    // Every line scrolls with the same ScrollState, so scrolling one line moves them all.
    Row(modifier = Modifier.horizontalScroll(columns).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        RegisterCell(roll, 64.dp, weight)
        // Names have a fixed 200 dp width and are cut to one line with an ellipsis, so long names
        // cannot push the day columns right.
        Text(name, modifier = Modifier.width(200.dp), fontWeight = weight, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A mark and its Sunday flag share the index i; getOrElse treats a missing flag as a
        // weekday, so a shorter sundays list cannot throw.
        days.forEachIndexed { i, mark ->
            Box(modifier = Modifier.width(DayCellWidth).background(if (sundays.getOrElse(i) { false }) SundayShade else Color.Transparent)) {
                // Only a mark exactly equal to "A" gets the fixed highlight colour; every other
                // mark keeps the default colour.
                RegisterCell(mark, DayCellWidth, weight, if (mark == "A") Color(0xFFC62828) else Color.Unspecified)
            }
        }
        // The count cells are 56 dp each, after the day columns.
        counts.forEach { RegisterCell(it, 56.dp, FontWeight.Bold) }
    }
}

/**
 * Every cell has a fixed width, centred text and one line, which keeps cells at the same
 * horizontal position in every line.
 */
@Composable
private fun RegisterCell(text: String, width: Dp, weight: FontWeight, color: Color = Color.Unspecified) {
    Text(text, modifier = Modifier.width(width), textAlign = TextAlign.Center, fontWeight = weight, fontSize = 12.sp, color = color, maxLines = 1)
}
