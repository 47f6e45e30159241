/*
 * Draws one compact filter chip for each numeric mark value in a lazy list, labelled with the mark
 * as a whole number. A chip shows as selected when the tool's current marks exactly equal that
 * item's value. Clicking it passes the value through a remembered handler built from the change
 * callback.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsaria.classmanager.domain.QuickCceToolEntry

/* ── Mobile Tool Chip (Compact) ──────────────────────────────────── */

class QuickCceSetupViewMobileToolCardLambdaInlinedItemsDefaultClosure0x0x1x0x4(
    private val items: List<Any?>,
    private val tool: QuickCceToolEntry,
    private val onMarksChanged: (Double) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each item must be a Number, or the cast throws. Item 5 becomes 5.0 and is labelled "5";
        // 2.5 would be labelled "2" because toInt truncates.
        val m = (items[index] as Number).toDouble()
        FilterChip(
            selected = tool.marks == m,
            onClick = remember(onMarksChanged, m) {
                // Keying remember on the callback and the value keeps the same handler across
                // recompositions until either one changes.
                QuickCceSetupViewMobileToolCardClosure1x1x2x1x1x1x1(onMarksChanged, m)
            },
            label = {
                Text(
                    "${m.toInt()}",
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            },
            modifier = Modifier.height(26.dp),
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = PrimaryBlue,
                selectedLabelColor = Color.White
            )
        )
    }

}
