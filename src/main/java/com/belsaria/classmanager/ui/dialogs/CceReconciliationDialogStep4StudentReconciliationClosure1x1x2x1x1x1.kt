/*
 * Renders one card body for a student match result: the Excel row's raw full name and GR number in
 * bold, the item's reason below it in a smaller muted style, then a row with a filled button and
 * an outlined button. The instance is itself a composable function, so a caller can pass it as
 * card content. Both click handlers are built from the held item and view model.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.excel.StudentMatchResult
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel

/**
 * The ColumnScope receiver type lets an instance stand wherever a card's content lambda is
 * expected.
 */
internal class CceReconciliationDialogStep4StudentReconciliationClosure1x1x2x1x1x1(
    private val item: StudentMatchResult,
    private val viewModel: CceImportViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // The Column has 12 dp padding on every side. Its children stack vertically, with an 8 dp
        // gap before the buttons.
        Column(modifier = Modifier.padding(12.dp), content = {
            Text(
                text = "Excel: ${item.excelRow.rawFullName} (GR: ${item.excelRow.genRegiNo})",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = item.reason,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), content = {
                Button(
                    onClick = remember(item, viewModel) {
                        // This handler is rebuilt only when item or viewModel changes; otherwise
                        // the stored instance is reused, so onClick stays stable across
                        // recompositions.
                        CceReconciliationDialogStep4StudentReconciliationClosure1x1x2x1x1x1x1x1x1x1(item, viewModel)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32)),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    content = ComposableSingletonsCceReconciliationDialog.confirmMatchButtonContentLambda
                )
                OutlinedButton(
                    onClick = remember(viewModel, item) {
                        // The keys are in the reverse order from the first button's, but remember
                        // invalidates when any key changes, so the order does not matter.
                        CceReconciliationDialogStep4StudentReconciliationClosure1x1x2x1x1x1x1x1x2x1(viewModel, item)
                    },
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    content = ComposableSingletonsCceReconciliationDialog.skipStudentButtonContentLambda
                )
            })
        })
    }
}
