/*
 * Keeps no selection state of its own. The mode, the chosen student and the chosen ids all come in
 * as parameters, and every click goes out through a callback, so nothing changes on screen until
 * the caller passes back new values. The only local state is whether the single-student menu is
 * open. In the two list modes it also reads the usedBatchTrials flow of the
 * GenerationPointsManager instance and isPointSystemActive() to choose the note shown under the
 * list.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_select_all
import classmanager.shared.generated.resources.action_upgrade_to_pro
import classmanager.shared.generated.resources.batch_mode_all_students
import classmanager.shared.generated.resources.batch_mode_selected
import classmanager.shared.generated.resources.batch_mode_single
import classmanager.shared.generated.resources.format_selected_count
import classmanager.shared.generated.resources.label_select_student
import classmanager.shared.generated.resources.msg_batch_trial_available
import classmanager.shared.generated.resources.msg_batch_trial_used

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager

import org.jetbrains.compose.resources.stringResource

/**
 * Chooses the students of a certificate batch. Every choice goes to the caller, which applies its
 * Pro and trial limits: the mode buttons, the single-student menu, the select-all box and the
 * student boxes of the hand-picked mode. In ALL_STUDENTS the list only shows the class, locked.
 * Without Pro, the batch mode notes whether the free batch of documentType is still unused; once
 * it is used, its upgrade button asks the caller to show the Pro dialog.
 */
@Composable
fun BatchStudentSelector(
    allClassStudents: List<Student>,
    selectedSingleStudent: Student?,
    selectedStudentIds: Set<Long>,
    selectionMode: BatchSelectionMode,
    onModeSelected: (BatchSelectionMode) -> Unit,
    onStudentSelected: (Student) -> Unit,
    onStudentToggled: (Long) -> Unit,
    onSelectAll: (Boolean) -> Unit,
    documentType: String,
    onDismissProDialog: () -> Unit
) {
    // The three name parts are joined with single spaces, and trim removes only the outer ones.
    // For example, a blank surname gives "Asha Ravi" and not "Asha Ravi ".
    val name: (Student) -> String = { "${it.firstName} ${it.fathersName} ${it.surname}".trim() }
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                // The buttons follow the enum's declared order, and itemShape uses the index and
                // the count to round only the outer corners of the first and last button.
                BatchSelectionMode.entries.forEachIndexed { index, mode ->
                    SegmentedButton(
                        selected = selectionMode == mode,
                        onClick = { onModeSelected(mode) },
                        shape = SegmentedButtonDefaults.itemShape(index, BatchSelectionMode.entries.size)
                    ) {
                        Text(
                            stringResource(
                                when (mode) {
                                    BatchSelectionMode.SINGLE -> Res.string.batch_mode_single
                                    BatchSelectionMode.SELECTED -> Res.string.batch_mode_selected
                                    BatchSelectionMode.ALL_STUDENTS -> Res.string.batch_mode_all_students
                                }
                            )
                        )
                    }
                }
            }

            if (selectionMode == BatchSelectionMode.SINGLE) {
                // This state is remembered inside the SINGLE branch, so it is dropped when the
                // mode changes, and the menu is closed again when the user comes back to SINGLE.
                var expanded by remember { mutableStateOf(false) }
                Box(modifier = Modifier.fillMaxWidth()) {
                    OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
                        Text(selectedSingleStudent?.let(name) ?: stringResource(Res.string.label_select_student))
                    }
                    // The menu lists every student of the class. Picking one closes the menu first
                    // and then passes that student to the caller, which decides what
                    // selectedSingleStudent becomes.
                    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                        allClassStudents.forEach { student ->
                            DropdownMenuItem(
                                text = { Text(name(student)) },
                                onClick = {
                                    expanded = false
                                    onStudentSelected(student)
                                }
                            )
                        }
                    }
                }
            } else {
                // Only SELECTED lets the user change the boxes. In ALL_STUDENTS the same rows are
                // drawn, but they are disabled and there is no select-all box.
                val canPick = selectionMode == BatchSelectionMode.SELECTED
                // All are selected only when every student of the class is in the set, so an empty
                // class never shows a ticked box.
                val allSelected = allClassStudents.isNotEmpty() && allClassStudents.all { it.id in selectedStudentIds }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (canPick) {
                        // The whole row, label included, is the toggle target. onSelectAll
                        // receives the opposite of allSelected, so it gets true unless every
                        // student is already in the set.
                        Row(
                            modifier = Modifier.weight(1f).toggleable(value = allSelected, role = Role.Checkbox, onValueChange = onSelectAll),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null handler keeps the box from taking clicks of its own. The
                            // row's toggleable takes them, so one click raises exactly one event.
                            Checkbox(checked = allSelected, onCheckedChange = null)
                            Text(stringResource(Res.string.action_select_all))
                        }
                    } else {
                        // Takes the place of the select-all row so the count stays pushed to the
                        // right edge.
                        Spacer(Modifier.weight(1f))
                    }
                    // The first argument is the size of the id set and the second is the class
                    // size. In ALL_STUDENTS the count therefore shows whatever set the caller has
                    // filled in.
                    Text(
                        stringResource(Res.string.format_selected_count, selectedStudentIds.size, allClassStudents.size),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // The list grows up to 320dp and then scrolls. It is a plain Column, so every
                // student's row is composed, whatever the class size.
                Column(modifier = Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
                    // Each row reports only the student's id and ignores the new value from
                    // toggleable, so the caller has to add or remove that id itself.
                    allClassStudents.forEach { student ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .toggleable(
                                    value = student.id in selectedStudentIds,
                                    enabled = canPick,
                                    role = Role.Checkbox,
                                    onValueChange = { onStudentToggled(student.id) }
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The box's enabled state matches the row's, so in ALL_STUDENTS the
                            // boxes look disabled as well as ignoring clicks.
                            Checkbox(checked = student.id in selectedStudentIds, onCheckedChange = null, enabled = canPick)
                            Text(name(student), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }

                // The instance is fetched once while this branch stays composed, and later
                // recompositions reuse it.
                val pointsManager = remember { GenerationPointsManager.getInstance() }
                // collectAsState recomposes this section each time the set of used trials changes,
                // so the note switches as soon as a trial is spent.
                val usedTrials by pointsManager.usedBatchTrials.collectAsState()
                // This check runs on each recomposition and is not observed, so a change in the
                // point system shows only when something else recomposes this section.
                if (pointsManager.isPointSystemActive()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Trials are kept per document type: the free batch used for one
                        // documentType leaves the others available.
                        if (documentType in usedTrials) {
                            Text(stringResource(Res.string.msg_batch_trial_used), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                            // The upgrade button hands control to onDismissProDialog and does
                            // nothing else itself.
                            TextButton(onClick = onDismissProDialog) { Text(stringResource(Res.string.action_upgrade_to_pro)) }
                        } else {
                            // The note fills in MAX_FREE_BATCH_STUDENTS as the student limit of
                            // the free batch.
                            Text(
                                stringResource(Res.string.msg_batch_trial_available, GenerationPointsManager.MAX_FREE_BATCH_STUDENTS),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}
