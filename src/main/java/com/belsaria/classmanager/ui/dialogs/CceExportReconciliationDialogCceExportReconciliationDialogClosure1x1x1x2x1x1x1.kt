/*
 * Lays out one subject's card body: a padded column with the subject name in bold above an exposed
 * dropdown anchored on a read-only field showing slotLabel. Whether the menu is open comes only
 * from isExpanded. The expand-change and dismiss handlers receive the shared expandedSubjectId
 * state. The menu content receives the slot list, currentSlot, grade, the subject and the
 * selectedSlots map.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.model.Subject

// Card content for one subject: its name and a dropdown to pick the slot.
internal class CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1(
    private val subj: Subject,
    private val isExpanded: Boolean,
    private val expandedSubjectId: MutableState<Long?>,
    private val slotLabel: String,
    private val availableSlots: List<Int>,
    private val currentSlot: Int?,
    private val grade: Int,
    private val selectedSlots: SnapshotStateMap<Long, Int>
) : @Composable (ColumnScope) -> Unit {

    /**
     * Runs on each recomposition of the card; every value shown is read from constructor fields,
     * so new values need a new instance from the caller.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // 14 dp padding inside the card, with an 8 dp gap between the name and the dropdown.
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            Text(
                text = subj.name,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface
            )


            // Keyed on isExpanded and subj so the handler is rebuilt when either changes; without
            // those keys it would keep the expansion flag captured on first composition.
            val onExpandedChange = remember(isExpanded, subj) {
                CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x1x1(
                    isExpanded,
                    subj,
                    expandedSubjectId
                )
            }

            ExposedDropdownMenuBox(
                expanded = isExpanded,
                onExpandedChange = onExpandedChange,
                modifier = Modifier.fillMaxWidth()
            ) {
                // readOnly stops typing, so the text changes only when the caller passes a new
                // slotLabel; menuAnchor positions the menu under this field.
                OutlinedTextField(
                    value = slotLabel,
                    onValueChange = remember {
                        // With no keys, one handler instance is kept for as long as this call site
                        // stays in the composition.
                        CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x1x1
                    },
                    readOnly = true,
                    trailingIcon = CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x2(
                        isExpanded
                    ),
                    modifier = Modifier
                        .menuAnchor()
                        .fillMaxWidth(),
                    colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors()
                )


                // The open state mirrors isExpanded, the same flag that drives the box.
                ExposedDropdownMenu(
                    expanded = isExpanded,
                    onDismissRequest = remember {
                        // Remembered without keys, so it keeps the expandedSubjectId state passed
                        // on first composition.
                        CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x3x1(
                            expandedSubjectId
                        )
                    },
                    content = CceExportReconciliationDialogCceExportReconciliationDialogClosure1x1x1x2x1x1x1x1x2x4(
                        availableSlots,
                        currentSlot,
                        grade,
                        subj,
                        selectedSlots,
                        expandedSubjectId
                    )
                )
            }
        }
    }
}
