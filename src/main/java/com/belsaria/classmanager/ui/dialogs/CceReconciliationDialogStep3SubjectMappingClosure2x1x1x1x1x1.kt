/*
 * Renders one row of a subject-mapping card: the Excel subject name with a status line, followed
 * by an edit control. The status text and its color depend on matchedClassSubject. The kind of
 * edit control depends on isMissingInClass, so the two parts read separate fields of the same
 * mapping. Either edit control's click runs a handler built from the mapping and the shared
 * mappingToEdit state, which is the only way this row passes work back to its owner.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.excel.SubjectMapping
import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.ui.viewmodels.CceImportUiState

/**
 * Implements a composable lambda over ColumnScope, so an instance can be passed wherever such card
 * content is expected; its three constructor values are its only inputs.
 */
internal class CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1(
    private val mapping: SubjectMapping,
    private val state: CceImportUiState,
    private val mappingToEdit: MutableState<SubjectMapping?>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Row(
            Modifier
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 lets the text column take all the width left over after the trailing
            // controls, which pushes those controls to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(mapping.excelSubjectName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                Text(
                    text = if (mapping.matchedClassSubject != null) {
                        "जुळलेला विषय: ${mapping.matchedClassSubject?.name}"
                    } else {
                        // suggest system standard canonical name based on grade
                        val slot = SubjectMatcher.getSlotForSubjectName(mapping.excelSubjectName)
                        // Falls back to grade 1 when header info or its grade is absent, so a
                        // suggestion is still shown before the header is known.
                        val grade = state.headerInfo?.grade ?: 1
                        // A name that maps to a known slot gets that slot's canonical name for the
                        // grade; an unrecognized name is offered unchanged as the new subject's
                        // name.
                        val defaultCanonical = if (slot != null) {
                            SubjectMatcher.getSlotCanonicalName(slot, grade)
                        } else {
                            mapping.excelSubjectName
                        }
                        "वर्गात उपलब्ध नाही (नवीन विषय जोडला जाईल: $defaultCanonical)"
                    },
                    color = if (mapping.matchedClassSubject != null) Color(0xFF2E7D32) else Color(0xFFE65100),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(Modifier.width(8.dp))
            if (mapping.isMissingInClass) {
                OutlinedButton(
                    onClick = remember(mapping) {
                        CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1x1x2x1(mapping, mappingToEdit)
                    },
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    content = {
                        Icon(Icons.Default.Edit, contentDescription = null)
                    }
                )
            } else {
                // Matched subjects get a smaller edit button, remembered per mapping in the same
                // way, plus a check icon tinted like the matched status text.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(
                        onClick = remember(mapping) {
                            CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1x1x3x1x1(mapping, mappingToEdit)
                        },
                        modifier = Modifier.size(32.dp),
                        content = {
                            Icon(Icons.Default.Edit, contentDescription = null)
                        }
                    )
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(20.dp), tint = Color(0xFF2E7D32))
                }
            }
        }
    }
}
