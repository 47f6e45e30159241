/*
 * Renders one subject row of a lazy list as a card. It reads the subject at the given index, looks
 * up its chosen slot in the shared selection map, and compares the shared expanded-subject id with
 * the subject's id. It builds the row's label from the slot, then passes the label, the shared map
 * and the expansion state to the card's content closure, which can change them.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cce_export_slot_format
import classmanager.shared.generated.resources.cce_export_slot_placeholder

import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.Subject

import org.jetbrains.compose.resources.stringResource

class CceExportReconciliationDialogCceExportReconciliationDialogLambdaInlinedItemsDefaultClosure4x0x0x1x0x4(
    private val items: List<Subject>,
    private val selectedSlots: SnapshotStateMap<Long, Int>,
    private val grade: Int,
    private val expandedSubjectIdDelegate: MutableState<Long?>,
    private val availableSlots: List<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int
    ) {
        // Index comes from the lazy list and must lie within items, or the lookup throws.
        val subj = items[index]
        // Null means no slot is chosen yet for this subject, so the placeholder text is shown.
        val currentSlot = selectedSlots[subj.id]
        // Reading the state during composition recomposes this item whenever the expanded id
        // changes; a null id leaves every row collapsed.
        val expandedSubjectId by expandedSubjectIdDelegate
        val isExpanded = expandedSubjectId == subj.id
        // For slot 3, this formats 3 with the title string that SubjectMatcher gives for slot 3 at
        // the current grade.
        val selectedText = currentSlot?.let { slot ->
            val titleRes = SubjectMatcher.getSlotStringRes(slot, grade)
            stringResource(Res.string.cce_export_slot_format, slot, stringResource(titleRes))
        } ?: stringResource(Res.string.cce_export_slot_placeholder)

        // The mutable map and state delegate are passed as they are, so the inner closure can
        // update the selection and expansion.
        androidx.compose.material3.Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = androidx.compose.material3.CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
            ),
            content = { CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1(
                subj,
                isExpanded,
                expandedSubjectIdDelegate,
                selectedText,
                availableSlots,
                currentSlot,
                grade,
                selectedSlots
            )(this) }
        )
    }
}
