/*
 * Asks the user to give each unmatched subject a free workbook slot before a CCE export, then
 * passes the chosen pairs on. Two pieces of remembered state are shared with the helpers below:
 * selectedSlots, the subject-to-slot map being built, and expandedSubjectId, the single subject
 * whose slot menu is open. Rows come from a separate item builder that receives both states. The
 * helpers toggle, close and fill one subject's slot menu, and the menu offers only slots that no
 * other subject holds.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.cce_export_reconcile_hint
import classmanager.shared.generated.resources.cce_export_reconcile_title
import classmanager.shared.generated.resources.cce_export_slot_format
import classmanager.shared.generated.resources.label_export

import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.Subject

import org.jetbrains.compose.resources.stringResource

/**
 * Before a CCE export: each subject whose name matches no slot of the workbook gets one of the
 * slots still free; the choice goes to onConfirm (subject id to slot number).
 */
@Composable
fun CceExportReconciliationDialog(
    unmappedSubjects: List<Subject>,
    availableSlots: List<Int>,
    grade: Int,
    onConfirm: (Map<Long, Int>) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed by subject id and empty at first, so a subject left unassigned is simply missing from
    // the map given to onConfirm. Because the menu filters against this map, each slot stays with
    // at most one subject.
    val selectedSlots = remember { mutableStateMapOf<Long, Int>() }
    // A single id rather than one flag per subject means opening one subject's menu closes any
    // other. null means no menu is open.
    val expandedSubjectId = remember { mutableStateOf<Long?>(null) }
    // Export is always enabled. onConfirm gets a copy of the map taken at the moment of the click,
    // which may cover only some subjects or be empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.widthIn(min = 480.dp, max = 640.dp),
        title = { Text(stringResource(Res.string.cce_export_reconcile_title), fontWeight = FontWeight.Bold) },
        text = {
            LazyColumn(Modifier.heightIn(max = 460.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { Text(stringResource(Res.string.cce_export_reconcile_hint)) }
                // Rows are keyed by subject id, so each row keeps its identity when the list
                // changes. The ids must be unique, or LazyColumn throws.
                items(unmappedSubjects.size, key = { unmappedSubjects[it].id }) {
                    CceExportReconciliationDialogCceExportReconciliationDialogLambdaInlinedItemsDefaultClosure4x0x0x1x0x4(
                        unmappedSubjects, selectedSlots, grade, expandedSubjectId, availableSlots
                    )(this, it)
                }
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(selectedSlots.toMap()) }) { Text(stringResource(Res.string.label_export)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.button_cancel)) } }
    )
}

/** Opens this subject's slot menu, or closes it when it is open. */
internal class CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x1x1(
    private val isExpanded: Boolean,
    private val subj: Subject,
    private val expandedSubjectId: MutableState<Long?>
) : (Boolean) -> Unit {
    /**
     * The expanded argument is ignored. The toggle follows isExpanded as captured when the row was
     * built: with subject 7's menu open it sets null, and with it closed it sets 7.
     */
    override fun invoke(expanded: Boolean) {
        expandedSubjectId.value = if (isExpanded) null else subj.id
    }
}

/** The slot field is read-only: typing changes nothing. */
internal object CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x1x1 : (String) -> Unit {
    /**
     * Typed text is dropped, so the field only ever shows what the chosen slot supplies.
     */
    override fun invoke(text: String) {}
}

/** The field's dropdown arrow, turned while the menu is open. */
@OptIn(ExperimentalMaterial3Api::class)
internal fun CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x2(isExpanded: Boolean): @Composable () -> Unit =
    { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded) }

/** Closes the open slot menu. */
internal class CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x3x1(
    private val expandedSubjectId: MutableState<Long?>
) : () -> Unit {
    /**
     * It sets null without checking the id, since at most one menu is open at any time.
     */
    override fun invoke() {
        expandedSubjectId.value = null
    }
}

/**
 * The slot menu of one subject: the free slots, less those another subject has taken; choosing
 * one records it for the subject and closes the menu.
 */
internal fun CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x4(
    availableSlots: List<Int>,
    currentSlot: Int?,
    grade: Int,
    subj: Subject,
    selectedSlots: SnapshotStateMap<Long, Int>,
    expandedSubjectId: MutableState<Long?>
): @Composable ColumnScope.() -> Unit = {
    availableSlots.filter { slot -> slot == currentSlot || selectedSlots.none { it.key != subj.id && it.value == slot } }.forEach { slot ->
        DropdownMenuItem(
            text = { Text(stringResource(Res.string.cce_export_slot_format, slot, stringResource(SubjectMatcher.getSlotStringRes(slot, grade)))) },
            onClick = { selectedSlots[subj.id] = slot; expandedSubjectId.value = null }
        )
    }
}
