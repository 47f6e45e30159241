/*
 * Draws one attendance row of a lazy list for the item at the given index, then a thin divider
 * unless the row is the last one. The row gets the editable flag from the state and a callback
 * that sends ToggleStudentPresent events to the view model.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.ui.viewmodels.AttendanceEvent
import com.belsaria.classmanager.ui.viewmodels.AttendanceState
import com.belsaria.classmanager.ui.viewmodels.AttendanceViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceItemUiModel

class AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x0x0x0x2x0x3(
    private val items: List<Any>,
    private val state: AttendanceState,
    private val viewModel: AttendanceViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        lazy: LazyItemScope,
        index: Int
    ) {
        // The cast throws ClassCastException if the list holds any other type.
        val item = items[index] as StudentAttendanceItemUiModel
        val editable = state.isEditable
        // Keyed on the view model, so the same callback instance is kept across recompositions
        // until the view model changes.
        val onPresentToggle: (Long, Boolean) -> Unit = remember(viewModel) {
            { studentId: Long, isPresent: Boolean ->
                viewModel.onEvent(AttendanceEvent.ToggleStudentPresent(studentId, isPresent))
            }
        }
        StudentAttendanceRow(
            item,
            onPresentToggle,
            editable,
        )
        // With three students lastIndex is 2, so rows 0 and 1 get a divider and row 2 does not.
        if (index < state.studentAttendanceList.lastIndex) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 4.dp),
                thickness = 0.5.dp,
                color = Color(0xFFF1F5F9)
            )
        }
    }
}
