/*
 * Draws a small error-coloured badge reading "Active on Roll", or its Marathi text when isMarathi
 * is true.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogClosure2x1x1x1x1x1x2x1x2x1(private val isMarathi: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 4dp by 1dp padding and 10sp font keep the badge compact, and the error colour marks
        // it as a warning.
        Text(
            text = if (isMarathi) "चालू पट (पट कमी नाही)" else "Active on Roll",
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
            color = MaterialTheme.colorScheme.error,
            fontSize = 10.sp
        )
    }
}
