/*
 * Shows one class's subjects and activities from SubjectViewModel and sends every change back to
 * it as an event: add, update, delete and reorder, plus the reset to defaults and the TWAU mode.
 * The two lists are copied into local state so a drag can move rows at once. The new order reaches
 * the view model only when the long press ends, and the next emission of byType replaces the local
 * copies. One dialog serves both add and edit, chosen by whether editingSubject is set, and it
 * stays open until saveResultState reports Success. Validation errors come from the view model
 * keyed by field name and are cleared before each new add and on dismiss.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.subject_delete_confirm
import classmanager.shared.generated.resources.subject_field_is_activity
import classmanager.shared.generated.resources.subject_field_max_marks
import classmanager.shared.generated.resources.subject_field_name
import classmanager.shared.generated.resources.subject_field_teacher
import classmanager.shared.generated.resources.subject_field_weekly_periods
import classmanager.shared.generated.resources.subjects_activities
import classmanager.shared.generated.resources.subjects_add
import classmanager.shared.generated.resources.subjects_delete
import classmanager.shared.generated.resources.subjects_edit
import classmanager.shared.generated.resources.subjects_reset_defaults
import classmanager.shared.generated.resources.subjects_title
import classmanager.shared.generated.resources.subjects_total_periods
import classmanager.shared.generated.resources.subjects_twau_separate
import classmanager.shared.generated.resources.subjects_twau_unified

import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.SubjectViewModel

import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Colour of the subjects heading in the list below.
 */
internal val colorSubject = Color(0xFF1565C0)
/**
 * Colour of the activities heading in the list below.
 */
internal val colorActivity = Color(0xFF00796B)

/**
 * A class's subjects and activities: add, edit, delete, weekly periods, drag to reorder (within
 * each list; the new order is saved when the drag ends), the government defaults, and for grades
 * 3 to 5 whether The World Around Us is evaluated as one subject or in two parts.
 */
@Composable
fun AddSubjectsScreen(classId: Long, onBack: () -> Unit) {
    // classId is handed to the view model as an injection parameter.
    val subjectViewModel: SubjectViewModel = koinInject { parametersOf(classId) }
    // byType is a pair: first is the subjects list and second the activities list, as used to seed
    // the local copies below.
    val byType by subjectViewModel.subjectsByType.collectAsState()
    val totalPeriods by subjectViewModel.totalWeeklyPeriods.collectAsState()
    val grade by subjectViewModel.classGrade.collectAsState()
    val twauMode by subjectViewModel.twauEvaluationMode.collectAsState()
    val saveResult by subjectViewModel.saveResultState.collectAsState()
    val validationErrors by subjectViewModel.validationErrors.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Subject whose edit dialog is open, or null; its copy keeps the id and other fields when
    // UpdateSubject is sent.
    val editingSubject = remember { mutableStateOf<Subject?>(null) }
    // Subject awaiting delete confirmation; null hides the confirm dialog.
    val showDeleteConfirm = remember { mutableStateOf<Subject?>(null) }
    // True while the add dialog is open; if editingSubject is also set the dialog edits, since it
    // gets editingSubject as its subject and onSave checks that first.
    val showAddDialog = remember { mutableStateOf(false) }

    // The lists as shown, reordered locally while dragging; a new emission from the database resets them.
    val subjects = remember(byType) { mutableStateOf(byType.first) }
    val activities = remember(byType) { mutableStateOf(byType.second) }
    // Shared by the LazyColumn and the reorder state, which needs it to find the items under the
    // drag.
    val listState = rememberLazyListState()
    // Moves a row only when both keys lie in the same list. A drag from a subject onto an
    // activity, or onto a heading item whose key matches no row, finds no list and changes
    // nothing.
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        listOf(subjects, activities).firstOrNull { list -> list.value.any { it.id == from.key } && list.value.any { it.id == to.key } }
            ?.let { list ->
                val moved = list.value.toMutableList()
                // Kotlin evaluates the target index before removeAt runs, so the row lands where
                // the target was. In [A, B, C], dragging A onto C takes index 2, removes A to give
                // [B, C], then inserts at 2 for [B, C, A]; dragging C onto A gives [C, A, B].
                moved.add(moved.indexOfFirst { it.id == to.key }, moved.removeAt(moved.indexOfFirst { it.id == from.key }))
                // Assigning a new list rather than changing the old one is what makes the
                // LazyColumn recompose with the new order.
                list.value = moved
            }
    }

    // Runs each time saveResultState changes; states other than Success and Error carry no message
    // and leave the dialogs as they are.
    LaunchedEffect(saveResult) {
        val message = when (val result = saveResult) {
            is SubjectViewModel.SaveResultState.Success -> result.message
            is SubjectViewModel.SaveResultState.Error -> result.message
            else -> null
        }
        if (message != null) {
            // A save that passes closes the add/edit dialog; failed checks keep it open with their messages.
            if (saveResult is SubjectViewModel.SaveResultState.Success) { showAddDialog.value = false; editingSubject.value = null }
            subjectViewModel.resetSaveState()
            // The snackbar runs on the screen's scope, not inside this effect, so it is not
            // cancelled if saveResult changes again and the effect restarts.
            scope.launch { snackbarHostState.showSnackbar(message) }
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The subtitle shows totalPeriods from the view model. The reset button calls
            // resetToDefaults at once with no confirmation, and the add button clears old
            // validation errors first so a fresh dialog shows none.
            InlinePageHeader(
                title = stringResource(Res.string.subjects_title),
                subtitle = stringResource(Res.string.subjects_total_periods, totalPeriods),
                onBack = onBack,
                actions = {
                    OutlinedButton(onClick = { subjectViewModel.resetToDefaults() }) { Text(stringResource(Res.string.subjects_reset_defaults)) }
                    Button(onClick = { subjectViewModel.clearValidationErrors(); showAddDialog.value = true }) {
                        Icon(Icons.Default.Add, contentDescription = null)
                        Text(stringResource(Res.string.subjects_add))
                    }
                }
            )
            // The TWAU choice is offered only for grades 3 to 5 inclusive; for other grades the
            // row is absent.
            if (grade in 3..5) {
                Row(Modifier.padding(horizontal = 24.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each chip is selected only when twauMode equals its constant, so a mode
                    // matching neither leaves both unselected. A click sends the constant to the
                    // view model, and the chip shows it once twauEvaluationMode emits it.
                    FilterChip(selected = twauMode == CceSubjectResolver.TWAU_MODE_UNIFIED, onClick = { subjectViewModel.setTwauEvaluationMode(CceSubjectResolver.TWAU_MODE_UNIFIED) },
                        label = { Text(stringResource(Res.string.subjects_twau_unified)) })
                    FilterChip(selected = twauMode == CceSubjectResolver.TWAU_MODE_SEPARATE, onClick = { subjectViewModel.setTwauEvaluationMode(CceSubjectResolver.TWAU_MODE_SEPARATE) },
                        label = { Text(stringResource(Res.string.subjects_twau_separate)) })
                }
            }
            // One LazyColumn holds both headings and both lists, so every row key must be unique
            // across subjects and activities, because Compose rejects duplicate keys. widthIn caps
            // the list at 900 dp.
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize().widthIn(max = 900.dp),
                contentPadding = PaddingValues(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Heading items have no key of their own, so they cannot be dragged and no row can
                // be dropped onto them.
                item { Text(stringResource(Res.string.subjects_title), fontWeight = FontWeight.Bold, color = colorSubject) }
                // Read once, so the count, the key lambda and the row closure all see the same
                // snapshot of the list.
                val subjectList = subjects.value
                items(subjectList.size, key = { subjectList[it].id }) { index ->
                    val row = remember(subjectList, subjectViewModel) {
                        // Rebuilt only when the list or the view model changes. It receives the
                        // shared editingSubject and showDeleteConfirm states and is called below
                        // with the item scope and the row index.
                        AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x4(subjectList, subjectViewModel, editingSubject, showDeleteConfirm)
                    }
                    // The key must equal the item key above, or the reorder state cannot match
                    // this item to the drag.
                    ReorderableItem(reorderState, key = subjectList[index].id) {
                        // A long press anywhere in the Box starts the drag. The whole subjects
                        // list, in its current local order, is sent once when the drag stops, not
                        // on every move.
                        Box(Modifier.longPressDraggableHandle(onDragStopped = { subjectViewModel.onEvent(SubjectViewModel.SubjectUserEvent.ReorderSubjects(subjects.value)) })) {
                            row(this@items, index)
                        }
                    }
                }
                // The extra top padding sets the activities heading apart from the last subject
                // row.
                item { Text(stringResource(Res.string.subjects_activities), fontWeight = FontWeight.Bold, color = colorActivity, modifier = Modifier.padding(top = 12.dp)) }
                val activityList = activities.value
                items(activityList.size, key = { activityList[it].id }) { index ->
                    val row = remember(activityList, subjectViewModel) {
                        AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x8(activityList, subjectViewModel, editingSubject, showDeleteConfirm)
                    }
                    ReorderableItem(reorderState, key = activityList[index].id) {
                        // Works as for subjects but sends the activities list, so each list is
                        // reordered and saved on its own.
                        Box(Modifier.longPressDraggableHandle(onDragStopped = { subjectViewModel.onEvent(SubjectViewModel.SubjectUserEvent.ReorderSubjects(activities.value)) })) {
                            row(this@items, index)
                        }
                    }
                }
            }
        }
    }

    // The dialog leaves composition when both are cleared, so its remembered fields start afresh
    // from editingSubject the next time it opens.
    if (showAddDialog.value || editingSubject.value != null) {
        SubjectEditDialog(editingSubject.value, validationErrors,
            onSave = { name, periods, teacher, maxMarks, type ->
                val editing = editingSubject.value
                if (editing == null) {
                    // The dialog is not closed here. It closes only when the save result is
                    // Success, so failed checks keep the typed values and show their errors.
                    subjectViewModel.onEvent(SubjectViewModel.SubjectUserEvent.AddSubject(name, periods, teacher, maxMarks, type))
                } else {
                    // copy keeps the id and any other fields of the edited subject and replaces
                    // only the five edited ones.
                    subjectViewModel.onEvent(SubjectViewModel.SubjectUserEvent.UpdateSubject(
                        editing.copy(name = name, weeklyPeriods = periods, teacher = teacher, maxMarks = maxMarks, subjectType = type)))
                }
            },
            onDismiss = { showAddDialog.value = false; editingSubject.value = null; subjectViewModel.clearValidationErrors() })
    }

    // Confirming sends DeleteSubject and closes the dialog at once, before any result arrives;
    // dismissing or Cancel only clears the pending subject.
    showDeleteConfirm.value?.let { subject ->
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = null },
            text = { Text(stringResource(Res.string.subject_delete_confirm, subject.name)) },
            confirmButton = {
                TextButton(onClick = { subjectViewModel.onEvent(SubjectViewModel.SubjectUserEvent.DeleteSubject(subject)); showDeleteConfirm.value = null }) {
                    Text(stringResource(Res.string.subjects_delete), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = null }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
}

/** One subject: its colour, name, teacher and marks, the weekly-period stepper, edit and delete. */
@Composable
internal fun SubjectRow(
    subject: Subject,
    colors: Color,
    onEdit: (Subject) -> Unit,
    onDeleteRequest: (Subject) -> Unit,
    onWeeklyPeriodsUpdate: (Subject, Int) -> Unit
) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp)) {
        Row(Modifier.fillMaxWidth().padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Coloured strip at the left edge, 6 dp wide and 56 dp tall, in the colour passed as
            // colors.
            Box(Modifier.width(6.dp).height(56.dp).background(colors))
            // Drag hint only; the icon has no handler of its own.
            Icon(Icons.Default.DragIndicator, contentDescription = null, tint = MaterialTheme.colorScheme.outline, modifier = Modifier.padding(horizontal = 8.dp))
            Column(Modifier.weight(1f)) {
                Text(subject.name, fontWeight = FontWeight.SemiBold)
                // Teacher and "/maxMarks" are joined by two spaces and nulls are skipped. Teacher
                // "X" with maxMarks 50 shows "X  /50", maxMarks alone shows "/50", and with
                // neither the line is hidden.
                val details = listOfNotNull(subject.teacher, subject.maxMarks?.let { "/$it" })
                if (details.isNotEmpty()) Text(details.joinToString("  "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // A missing count is treated as 0 for the stepper, so plus on an unset subject sends
            // 1.
            val periods = subject.weeklyPeriods ?: 0
            // Minus is disabled at 1 or below, so this row never sends a value under 1; from 3 it
            // sends 2.
            IconButton(onClick = { onWeeklyPeriodsUpdate(subject, periods - 1) }, enabled = periods > 1) { Icon(Icons.Default.Remove, contentDescription = null) }
            // Shows a dash when the count is unset, not the 0 used for arithmetic.
            Text(if (subject.weeklyPeriods == null) "–" else "$periods", fontWeight = FontWeight.Bold, color = colors)
            // Plus has no upper limit in this row.
            IconButton(onClick = { onWeeklyPeriodsUpdate(subject, periods + 1) }) { Icon(Icons.Default.Add, contentDescription = null) }
            IconButton(onClick = { onEdit(subject) }) { Icon(Icons.Default.Edit, contentDescription = stringResource(Res.string.subjects_edit)) }
            // Delete only reports the subject to onDeleteRequest; nothing is removed here.
            IconButton(onClick = { onDeleteRequest(subject) }) { Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error) }
        }
    }
}

/**
 * Add or edit form for one subject. A null subject means add and the fields start empty; otherwise
 * they start from the subject's values. It only reports typed values through onSave and never
 * closes itself on save.
 */
@Composable
private fun SubjectEditDialog(
    subject: Subject?,
    validationErrors: Map<String, String>,
    onSave: (String, Int?, String?, Int?, String) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no key, so the fields take their start values once each time the dialog enters
    // composition and ignore later changes to subject.
    val name = remember { mutableStateOf(subject?.name ?: "") }
    val periods = remember { mutableStateOf(subject?.weeklyPeriods?.toString() ?: "") }
    val teacher = remember { mutableStateOf(subject?.teacher ?: "") }
    val maxMarks = remember { mutableStateOf(subject?.maxMarks?.toString() ?: "") }
    // Only the exact type string "ACTIVITY" checks the box; any other type, or none, starts as a
    // subject.
    val isActivity = remember { mutableStateOf(subject?.subjectType == "ACTIVITY") }
    // Shared text field: a non-null error marks it red and is shown beneath it.
    @Composable
    fun field(state: MutableState<String>, label: String, error: String?) = OutlinedTextField(
        value = state.value, onValueChange = { state.value = it }, label = { Text(label) }, singleLine = true,
        isError = error != null, supportingText = error?.let { { Text(it) } }, modifier = Modifier.fillMaxWidth()
    )
    // Save converts the text: the name is trimmed, periods and max marks become Int or null (" 6 "
    // gives 6, "6a" or "" gives null), a blank teacher becomes null, and the checkbox picks
    // "ACTIVITY" or "SUBJECT".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (subject == null) Res.string.subjects_add else Res.string.subjects_edit)) },
        text = {
            Column {
                // Error keys are the view model's field names name, weeklyPeriods and maxMarks;
                // the teacher field never shows an error.
                field(name, stringResource(Res.string.subject_field_name), validationErrors["name"])
                field(periods, stringResource(Res.string.subject_field_weekly_periods), validationErrors["weeklyPeriods"])
                field(teacher, stringResource(Res.string.subject_field_teacher), null)
                field(maxMarks, stringResource(Res.string.subject_field_max_marks), validationErrors["maxMarks"])
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = isActivity.value, onCheckedChange = { isActivity.value = it })
                    Text(stringResource(Res.string.subject_field_is_activity))
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onSave(name.value.trim(), periods.value.trim().toIntOrNull(), teacher.value.trim().ifBlank { null },
                    maxMarks.value.trim().toIntOrNull(), if (isActivity.value) "ACTIVITY" else "SUBJECT")
            }) { Text(stringResource(Res.string.button_save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.button_cancel)) } }
    )
}
