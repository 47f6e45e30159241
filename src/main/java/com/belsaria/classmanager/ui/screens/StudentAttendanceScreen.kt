/*
 * Drives StudentAttendanceViewModel through events and draws everything from its single uiState.
 * It loads the screen data on entry, sends student and period picks, and clears a share request
 * once handled. Expanded windows get an inline page header, others a top app bar. A share request
 * in the state becomes a call to onShareWhatsApp with the father's contact and a filled-in
 * message. Below the two dropdowns, a card holds the header row and a lazy list with one row per
 * entry of monthlyAttendanceList.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.attendance_label_period
import classmanager.shared.generated.resources.label_select_student
import classmanager.shared.generated.resources.student_attendance_whatsapp
import classmanager.shared.generated.resources.title_student_monthly_attendance

import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.MonthlyAttendanceDataUiModel
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceEvent
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceViewModel
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * One student's attendance month by month over the class's academic year (June to May) for one
 * period; each month can be sent to the parent on WhatsApp.
 */
@Composable
fun StudentAttendanceScreen(
    classId: Long,
    initialStudentId: Long?,
    onBack: () -> Unit,
    onShareWhatsApp: (String, String) -> Unit,
    viewModel: StudentAttendanceViewModel = koinInject()
) {
    // The State holder itself is kept, not just its value, because it is handed on to the
    // month-row closure.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    // While uiState is null the function returns before the Scaffold and before the effects below.
    // Nothing is drawn, and LoadScreenData is not sent, until the state is non-null.
    val state = uiStateDelegate.value ?: return
    // Only the Expanded size class counts as desktop; every other size gets the top app bar
    // layout.
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded

    // Sent on entry and again whenever the class or the initial student changes.
    LaunchedEffect(classId, initialStudentId) { viewModel.onEvent(StudentAttendanceEvent.LoadScreenData(classId, initialStudentId)) }
    // A month asked for on WhatsApp goes to the father's number, then the request is cleared.
    LaunchedEffect(state.whatsAppShareData) {
        val month = state.whatsAppShareData ?: return@LaunchedEffect
        // Without a selected student this returns before ClearShareData. The request stays in the
        // state, and the effect runs again only when whatsAppShareData changes.
        val student = state.selectedStudent ?: return@LaunchedEffect
        // getString suspends, which the effect's coroutine allows. The percentage gets one decimal
        // and a percent sign, so 87.5 becomes "87.5%", written with the decimal mark of the
        // default locale.
        onShareWhatsApp(student.fathersContact, getString(Res.string.student_attendance_whatsapp,
            "${student.firstName} ${student.fathersName} ${student.surname}", month.monthDisplay,
            month.workingDays, month.presentDays, month.absentDays, "%.1f%%".format(month.presentPercentage)))
        // Cleared only after onShareWhatsApp has returned.
        viewModel.onEvent(StudentAttendanceEvent.ClearShareData)
    }

    Scaffold(
        topBar = {
            if (!isDesktop) TopAppBar(
                title = ComposableSingletonsStudentAttendanceScreen.textMonthlyAttendance,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsStudentAttendanceScreen.backButtonIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF0D47A1))
            )
        },
        containerColor = Color(0xFFF8F9FB)
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The subtitle is null until class details are loaded.
            if (isDesktop) InlinePageHeader(
                title = stringResource(Res.string.title_student_monthly_attendance),
                subtitle = state.classDetails?.let { "${it.grade} ${it.name} · ${it.academicYear}" },
                onBack = onBack
            )
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = if (isDesktop) 24.dp else 12.dp).padding(top = if (isDesktop) 0.dp else 8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The closed dropdown shows roll number and name, or a dash when no student is
                    // selected; its items also include the father's name.
                    AttendanceDropdown(stringResource(Res.string.label_select_student),
                        state.selectedStudent?.let { "${it.rollNo}. ${it.firstName} ${it.surname}" } ?: "—", state.studentsInClass,
                        { "${it.rollNo}. ${it.firstName} ${it.fathersName} ${it.surname}" }) { viewModel.onEvent(StudentAttendanceEvent.SelectStudent(it)) }
                    // Period keys are shown by display name, falling back to the raw key when
                    // PERIOD_DISPLAY_NAMES has no entry for it.
                    AttendanceDropdown(stringResource(Res.string.attendance_label_period), AttendanceConstants.PERIOD_DISPLAY_NAMES[state.selectedPeriodKey] ?: state.selectedPeriodKey,
                        state.availablePeriodKeys, { AttendanceConstants.PERIOD_DISPLAY_NAMES[it] ?: it }) { viewModel.onEvent(StudentAttendanceEvent.SelectPeriodKey(it)) }
                }
                // The bar shows above the card while loading, and the card is still drawn beneath
                // it with the current data.
                if (state.isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp)) }
                Card(modifier = Modifier.fillMaxSize().padding(vertical = 12.dp), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    // Without a selected student the card shows only a message instead of the
                    // table.
                    if (state.selectedStudent == null) {
                        Column(content = ComposableSingletonsStudentAttendanceScreen.selectNoStudentMessage)
                    } else {
                        ComposableSingletonsStudentAttendanceScreen.attendanceHeaderRow()
                        HorizontalDivider()
                        val months = state.monthlyAttendanceList
                        // Called as itself: a class implementing a composable function type has no
                        // working generic invoke.
                        val monthRow = StudentAttendanceScreenStudentAttendanceScreenLambdaInlinedItemsIndexedDefaultClosure11x0x0x8x0x0x0x3(months, viewModel, uiStateDelegate)
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            // Keyed by yearMonthPattern, so no two months in the list may share
                            // it; each item must be a MonthlyAttendanceDataUiModel for the cast to
                            // succeed.
                            items(
                                count = months.size,
                                key = StudentAttendanceScreenStudentAttendanceScreenLambdaInlinedItemsIndexedDefaultClosure11x0x0x8x0x0x0x1({ _, month -> (month as MonthlyAttendanceDataUiModel).yearMonthPattern }, months),
                                contentType = StudentAttendanceScreenStudentAttendanceScreenLambdaInlinedItemsIndexedDefaultClosure11x0x0x8x0x0x0x2(months)
                            ) { monthRow(this, it) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One month of the student's table, in the columns of the header row: number, month, working
 * days, present, absent, percentage and the WhatsApp button.
 */
@Composable
fun MonthlyAttendanceRow(srNo: Int, monthData: MonthlyAttendanceDataUiModel, onShare: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The percentage takes the first colour only when there were working days and it is below
        // 75. A month at 70.0 with 20 working days gets it, while a month with 0 working days
        // never does, whatever its percentage.
        val percentColor = if (monthData.workingDays > 0 && monthData.presentPercentage < 75f) Color(0xFFC62828) else Color(0xFF2E7D32)
        // The column weights (0.08, 0.27, three times 0.12, 0.15 and 0.14) add up to 1, so each
        // column gets that share of the row's width.
        Text("$srNo", modifier = Modifier.weight(0.08f), fontSize = 13.sp)
        Text(monthData.monthDisplay, modifier = Modifier.weight(0.27f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text("${monthData.workingDays}", modifier = Modifier.weight(0.12f), fontSize = 13.sp, textAlign = TextAlign.Center)
        Text("${monthData.presentDays}", modifier = Modifier.weight(0.12f), fontSize = 13.sp, textAlign = TextAlign.Center)
        Text("${monthData.absentDays}", modifier = Modifier.weight(0.12f), fontSize = 13.sp, textAlign = TextAlign.Center)
        // One decimal and no percent sign, unlike the shared message.
        Text("%.1f".format(monthData.presentPercentage), modifier = Modifier.weight(0.15f), fontSize = 13.sp, textAlign = TextAlign.Center, color = percentColor)
        Box(modifier = Modifier.weight(0.14f), contentAlignment = Alignment.Center) {
            // The button only calls onShare and passes none of the month's data itself.
            IconButton(onClick = onShare, content = ComposableSingletonsStudentAttendanceScreen.whatsappIcon)
        }
    }
}
