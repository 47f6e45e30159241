/*
 * Draws the chip for one list position. It casts the item at that index to Class and marks it
 * selected when its id matches the selected class in the current UI state. A click asks the view
 * model to select that class id. The label comes from the Marathi-aware formatter and is bold only
 * while selected.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.ui.viewmodels.TimetableUiState
import com.belsaria.classmanager.ui.viewmodels.TimetableViewModel
import com.belsaria.classmanager.util.MarathiTextUtils

// Renders one selectable class chip of the timetable's class list.
class TimetableScreenTimetableScreenLambdaInlinedItemsDefaultClosure23x0x1x0x4(
    internal val items: List<Any?>,
    internal val isMarathi: Boolean,
    internal val viewModel: TimetableViewModel,
    internal val uiStateDelegate: State<TimetableUiState>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the list holds anything other than Class.
        val cls = items[index] as Class
        // Reading uiStateDelegate.value during composition makes this item recompose when the
        // selection changes; a null selection matches no chip.
        val isSelected = uiStateDelegate.value.selectedClass?.id == cls.id
        val chipText = MarathiTextUtils.formatClassDisplay(isMarathi, cls.grade, cls.name)

        FilterChip(
            selected = isSelected,
            onClick = { viewModel.selectClass(cls.id) },
            label = {
                Text(
                    text = chipText,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = colorAccentBlue,
                selectedLabelColor = Color.White
            ),
            shape = RoundedCornerShape(20.dp)
        )
    }
}
