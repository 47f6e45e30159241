/*
 * Draws one reorderable field row of a student spreadsheet export as a card that lifts and turns
 * blue while dragged. It works out the checked flag from selectedFields and the position from
 * availableFields, then passes both to StudentExcelFieldContent, which lays out the row.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.util.LocaleHelper

import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * As an extension on ReorderableCollectionItemScope, it can only be called inside a reorderable
 * item, and that scope supplies longPressDraggableHandle.
 */
@Composable
internal fun ReorderableCollectionItemScope.StudentExcelFieldCard(
    isDragging: Boolean,
    field: StudentField,
    selectedFields: SnapshotStateMap<String, Boolean>,
    availableFields: MutableState<List<StudentField>>,
    localeHelper: LocaleHelper
) {
    // The shadow animates between 1dp and 8dp as a drag starts or ends. If the field is absent
    // from availableFields, indexOf gives -1 and the index below becomes 0.
    val elevation by animateDpAsState(if (isDragging) 8.dp else 1.dp)
    // 1-based position of the field in the current order
    val index = availableFields.value.indexOf(field) + 1
    // A missing key counts as unchecked.
    val isChecked = selectedFields[field.propertyName] == true
    // The click handler is remembered per field, and a long press anywhere on the card starts a
    // drag, not only on the icon.
    Card(
        onClick = remember(field) { StudentExcelFieldClick(selectedFields, field) },
        modifier = Modifier
            .fillMaxWidth()
            .shadow(elevation, RoundedCornerShape(12.dp))
            .longPressDraggableHandle(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (isDragging) Color(0xFFEFF6FF) else Color.White),
        border = BorderStroke(
            1.dp,
            if (isDragging) Color(0xFF1565C0) else Color(0xFFCBD5E1)
        )
    ) {
        StudentExcelFieldContent(
            isChecked,
            field,
            localeHelper,
            index,
            selectedFields
        )
    }
}
