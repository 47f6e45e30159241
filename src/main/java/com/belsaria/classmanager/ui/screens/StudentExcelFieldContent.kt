/*
 * Lays out the row inside one export field card: a drag icon, a position badge, a checkbox and the
 * field's name. It keeps no state of its own: checked and index come from the caller, and checkbox
 * changes go to a handler built over the shared selectedFields map.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cd_reorder

import com.belsaria.classmanager.util.LocaleHelper

import org.jetbrains.compose.resources.stringResource

@Composable
internal fun StudentExcelFieldContent(
    isChecked: Boolean,
    field: StudentField,
    localeHelper: LocaleHelper,
    index: Int,
    selectedFields: SnapshotStateMap<String, Boolean>
) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon only shows that the row can be dragged. StudentExcelFieldCard attaches the
        // long-press drag to the whole card.
        Icon(
            Icons.Default.DragHandle,
            contentDescription = stringResource(Res.string.cd_reorder),
            tint = Color(0xFF94A3B8),
            modifier = Modifier.padding(end = 6.dp)
        )
        // The badge is a fixed 24dp square, so its size never depends on the number shown inside
        // it.
        Surface(
            shape = RoundedCornerShape(6.dp),
            color = Color(0xFFF1F5F9),
            modifier = Modifier.size(24.dp)
        ) {
            StudentExcelIndexBadge(index)
        }
        Spacer(Modifier.width(8.dp))
        // The toggle handler is remembered per field, so recomposition reuses it until a different
        // field is shown here.
        Checkbox(
            checked = isChecked,
            onCheckedChange = remember(field) { StudentExcelCheckToggle(selectedFields, field) },
            colors = CheckboxDefaults.colors(
                checkedColor = Color(0xFF1565C0),
                checkmarkColor = Color.White
            )
        )
        Spacer(Modifier.width(6.dp))
        // getDisplayName gets true only when the language code is exactly "mr". weight(1f) gives
        // the name all the width left after the fixed-size items, and checked rows show it in
        // semibold.
        Text(
            field.getDisplayName(localeHelper.language == "mr"),
            modifier = Modifier.weight(1f),
            fontWeight = if (isChecked) FontWeight.SemiBold else FontWeight.Normal,
            color = Color(0xFF1E293B),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
