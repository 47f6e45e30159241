/*
 * Renders a small bold white label showing this part's index over the total number of parts (for
 * example 2/3), wrapped as a composable lambda object so it can be passed wherever a composable
 * content slot is expected.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.data.excel.CceExportPart

// Badge text showing which part of a split export this card represents.
internal class CceExportScreenCceExportScreenClosure7x2x1x7x1x1x1x1x1(private val part: CceExportPart) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // partIndex and totalParts are printed exactly as given, with no bounds check, so
            // whether numbering starts at 0 or 1 depends on how the parts were built.
            Text(
                "भाग ${part.partIndex}/${part.totalParts}", modifier = Modifier.padding(
                    horizontal = 8.dp, vertical = 2.dp
                ), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall
            )
    }
}
