package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Tapping a field card flips whether that field is exported. */
internal class StudentExcelFieldClick(
    private val selectedFields: SnapshotStateMap<String, Boolean>,
    private val field: StudentField
) : () -> Unit {
    /**
     * A field missing from the map counts as unselected, since null != true, so the first tap
     * selects it.
     */
    override fun invoke() {
        selectedFields[field.propertyName] = selectedFields[field.propertyName] != true
    }
}

/** The field's checkbox sets whether that field is exported. */
internal class StudentExcelCheckToggle(
    private val selectedFields: SnapshotStateMap<String, Boolean>,
    private val field: StudentField
) : (Boolean) -> Unit {
    /**
     * Unlike a card tap, which flips the value, this stores the checkbox's value as given.
     */
    override fun invoke(checked: Boolean) {
        selectedFields[field.propertyName] = checked
    }
}

/** The field's 1-based column position, centred in its badge. */
@Composable
internal fun StudentExcelIndexBadge(index: Int) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("$index", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = Color(0xFF475569))
    }
}
