/*
 * Renders one preset time option as a clickable rounded tile in a lazy list, highlighted when its
 * label matches the current formatted time. The click handler gets the option's hour-minute pair,
 * label and the shared hour, minute and PM states; the tile content gets the selection flag and
 * label.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.text.equals

class QuickCceSetupViewQuickCceTimePickerDialogLambdaInlinedItemsDefaultClosure15x0x2x0x0x4(
    private val items: List<Pair<String, Pair<String, String>>>,
    private val formattedTime: String,
    private val hourDelegate: MutableState<String>,
    private val minuteDelegate: MutableState<String>,
    private val isPmDelegate: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // The index must lie within items, or the lookup throws.
        val (label, hm) = items[index]
        // Case is ignored, so "9:00 am" still selects a "9:00 AM" label.
        val isSelected = formattedTime.equals(label, ignoreCase = true)
        val background = when {
            isSelected -> PrimaryBlue
            else -> Color(0xFFF1F5F9)
        }
        val shape = RoundedCornerShape(6.dp)
        // Keyed on hm and label, so the handler object is rebuilt only when this slot's option
        // changes.
        val onClick = remember(hm, label) {
            QuickCceSetupViewQuickCceTimePickerDialogClosure3x1x3x1x1x1x1x1(
                hm,
                label,
                hourDelegate,
                minuteDelegate,
                isPmDelegate
            )
        }
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = shape,
            color = background,
            border = BorderStroke(0.5.dp, if (isSelected) PrimaryBlue else BorderColor),
            content = QuickCceSetupViewQuickCceTimePickerDialogClosure3x1x3x1x1x1x2(isSelected, label)
        )
    }
}
