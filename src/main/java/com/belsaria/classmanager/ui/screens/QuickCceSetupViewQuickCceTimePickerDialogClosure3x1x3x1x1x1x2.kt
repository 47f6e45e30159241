/*
 * Draws a preset option's label: white and bold when selected, primary text colour and normal
 * weight otherwise.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class QuickCceSetupViewQuickCceTimePickerDialogClosure3x1x3x1x1x1x2(
    private val selected: Boolean,
    private val label: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The padding is the same in both states, so selection changes only the colour and weight
        // of the text.
        Text(
            label,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = if (selected) Color.White else TextPrimary,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }

}
