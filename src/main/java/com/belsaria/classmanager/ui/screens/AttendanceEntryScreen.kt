package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_delete
import classmanager.shared.generated.resources.action_save
import classmanager.shared.generated.resources.attendance_absent
import classmanager.shared.generated.resources.attendance_counts
import classmanager.shared.generated.resources.attendance_delete_confirm
import classmanager.shared.generated.resources.attendance_delete_day
import classmanager.shared.generated.resources.attendance_future_date
import classmanager.shared.generated.resources.attendance_label_date
import classmanager.shared.generated.resources.attendance_label_period
import classmanager.shared.generated.resources.attendance_no_students
import classmanager.shared.generated.resources.attendance_present
import classmanager.shared.generated.resources.attendance_read_only
import classmanager.shared.generated.resources.attendance_share
import classmanager.shared.generated.resources.attendance_share_absentees
import classmanager.shared.generated.resources.attendance_share_text
import classmanager.shared.generated.resources.attendance_title
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_mark_all_present

import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.AttendanceEvent
import com.belsaria.classmanager.ui.viewmodels.AttendanceViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceItemUiModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * One day's attendance of a class for one period: pick the date and period, mark the students
 * (all present, or one at a time), save, delete the day's record, and share the day's summary.
 * [batchId] is the label the sheet is kept under (the class wrapper passes "Class").
 */
@Composable
fun AttendanceEntryScreen(
    classId: Long,
    batchId: String,
    onBack: () -> Unit,
    onShareBroadcast: (String) -> Unit,
    viewModel: AttendanceViewModel = koinInject()
) {
    val uiState by viewModel.uiState.collectAsState()
    val state = uiState ?: return
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded
    val isMr = LocaleHelper.getLanguage() == "mr"
    val futureDateMsg = stringResource(Res.string.attendance_future_date)
    val periodName = AttendanceConstants.PERIOD_DISPLAY_NAMES[state.selectedPeriodKey] ?: state.selectedPeriodKey
    val absentees = state.studentAttendanceList.filter { !it.isPresent }.joinToString(", ") { "${it.rollNo} ${it.fullName}" }
    val summaryText = listOf(
        state.schoolName,
        stringResource(Res.string.attendance_share_text, batchId, state.date.toString(), periodName, state.totalStudentCount, state.presentCount, state.absentCount),
        if (absentees.isEmpty()) "" else stringResource(Res.string.attendance_share_absentees, absentees)
    ).filter { it.isNotBlank() }.joinToString("\n")

    LaunchedEffect(classId) {
        viewModel.onEvent(AttendanceEvent.LoadClassAttendance(classId, batchId, state.date, state.selectedPeriodKey))
    }
    // The ViewModel's save and delete outcomes, already in the user's language.
    LaunchedEffect(viewModel) {
        viewModel.feedbackMessage.collect { snackbarHostState.showSnackbar(it) }
    }
    // A refused date (one after today) keeps the day shown and tells why.
    LaunchedEffect(state.validationErrors) {
        if (state.validationErrors.containsKey("date")) {
            scope.launch(block = AttendanceEntryScreenAttendanceEntryScreenClosure6x1x2x7x1x1x1x1(snackbarHostState, futureDateMsg))
            viewModel.onEvent(AttendanceEvent.ClearValidationErrors)
        }
    }

    if (state.showDeleteConfirmationDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.onEvent(AttendanceEvent.DismissDeleteAttendanceConfirmation) },
            title = { Text(stringResource(Res.string.attendance_delete_day)) },
            text = { Text(stringResource(Res.string.attendance_delete_confirm, state.date.toString(), periodName)) },
            confirmButton = { TextButton(onClick = { viewModel.onEvent(AttendanceEvent.ConfirmDeleteAttendance) }) { Text(stringResource(Res.string.action_delete)) } },
            dismissButton = { TextButton(onClick = { viewModel.onEvent(AttendanceEvent.DismissDeleteAttendanceConfirmation) }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }, containerColor = Color(0xFFF8F9FB)) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            InlinePageHeader(
                title = stringResource(Res.string.attendance_title),
                subtitle = state.schoolName.ifBlank { null },
                onBack = onBack,
                actions = {
                    IconButton(onClick = {
                        onShareBroadcast(summaryText)
                        scope.launch(block = AttendanceEntryScreenAttendanceEntryScreenClosure6x1x2x1x1x2x1x6x1x1(snackbarHostState, summaryText))
                    }, enabled = state.studentAttendanceList.isNotEmpty()) {
                        Icon(Icons.Filled.Share, contentDescription = stringResource(Res.string.attendance_share))
                    }
                    IconButton(
                        onClick = { viewModel.onEvent(AttendanceEvent.ShowDeleteAttendanceConfirmation) },
                        enabled = state.isEditable && !state.isDeleting && state.studentAttendanceList.any { it.hasExistingRecord }
                    ) {
                        Icon(Icons.Filled.Delete, contentDescription = stringResource(Res.string.attendance_delete_day))
                    }
                }
            )
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = if (isDesktop) 24.dp else 12.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Bottom) {
                    AttendanceDateButton(stringResource(Res.string.attendance_label_date), state.date) {
                        viewModel.onEvent(AttendanceEvent.UpdateDate(it))
                    }
                    AttendanceDropdown(stringResource(Res.string.attendance_label_period), periodName, AttendanceConstants.PERIOD_KEYS_ORDERED,
                        { AttendanceConstants.PERIOD_DISPLAY_NAMES[it] ?: it }) { viewModel.onEvent(AttendanceEvent.SelectPeriod(it)) }
                    OutlinedButton(onClick = { viewModel.onEvent(AttendanceEvent.BulkMarkAttendance(true)) }, enabled = state.isEditable) {
                        Text(stringResource(Res.string.button_mark_all_present))
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(Res.string.attendance_counts, state.totalStudentCount, state.presentCount, state.absentCount),
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.SemiBold
                    )
                    Button(onClick = { viewModel.onEvent(AttendanceEvent.SaveAttendance) }, enabled = state.isEditable && !state.isSaving && state.studentAttendanceList.isNotEmpty()) {
                        if (state.isSaving) CircularProgressIndicator(modifier = Modifier.width(16.dp), strokeWidth = 2.dp, color = Color.White)
                        Text(stringResource(Res.string.action_save))
                    }
                }
                if (!state.isEditable) Text(stringResource(Res.string.attendance_read_only), color = MaterialTheme.colorScheme.error)
                (if (isMr) state.errorMessageMr else state.error)?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                Card(modifier = Modifier.fillMaxSize().padding(vertical = 8.dp), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    val students = state.studentAttendanceList
                    // The row pieces are called as themselves: the Compose compiler gives a class
                    // implementing a composable function type no working generic invoke.
                    val wideRow = AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x1x1x0x2x0x3(students, state, viewModel)
                    val narrowRow = AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x0x0x0x2x0x3(students, state, viewModel)
                    when {
                        state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                        students.isEmpty() -> Text(stringResource(Res.string.attendance_no_students), modifier = Modifier.padding(24.dp))
                        // Wide windows key the rows by student, narrow ones take the list as it comes.
                        isDesktop -> LazyColumn(modifier = Modifier.fillMaxSize().padding(8.dp)) {
                            items(
                                count = students.size,
                                key = AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x1x1x0x2x0x1({ _, item -> (item as StudentAttendanceItemUiModel).studentId }, students),
                                contentType = AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x1x1x0x2x0x2(students)
                            ) { wideRow(this, it) }
                        }
                        else -> LazyColumn(modifier = Modifier.fillMaxSize().padding(4.dp)) {
                            items(
                                count = students.size,
                                key = AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x0x0x0x2x0x1({ _, item -> (item as StudentAttendanceItemUiModel).studentId }, students),
                                contentType = AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x0x0x0x2x0x2(students)
                            ) { narrowRow(this, it) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One student's line of the day's sheet: roll number, name and a present/absent chip; a click
 * flips the mark while the sheet is editable.
 */
@Composable
fun StudentAttendanceRow(item: StudentAttendanceItemUiModel, action: (Long, Boolean) -> Unit, isEditable: Boolean) {
    val markColor = if (item.isPresent) Color(0xFF2E7D32) else Color(0xFFC62828)
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = isEditable) { action(item.studentId, !item.isPresent) }.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(item.rollNo, modifier = Modifier.width(48.dp), fontWeight = FontWeight.Bold)
        Text(item.fullName, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        FilterChip(
            selected = true,
            onClick = { action(item.studentId, !item.isPresent) },
            enabled = isEditable,
            label = { Text(stringResource(if (item.isPresent) Res.string.attendance_present else Res.string.attendance_absent)) },
            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = markColor, selectedLabelColor = Color.White)
        )
    }
}
