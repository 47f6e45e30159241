/*
 * Draws a small primary-coloured badge reading "Admission Info Missing", or its Marathi text when
 * isMarathi is true.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogClosure2x1x1x1x1x1x2x1x2x2(private val isMarathi: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // It uses the same padding and font size as the "Active on Roll" badge, so both badges are
        // the same size and differ only in text and colour.
        Text(
            text = if (isMarathi) "प्रवेश माहिती अपूर्ण" else "Admission Info Missing",
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 10.sp
        )
    }
}
