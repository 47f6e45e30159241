/*
 * Renders one indexed entry of a lazy attendance list. It looks up the student at the given index
 * and passes it to StudentAttendanceRow with the state's editable flag and a row action built from
 * the view model. It then draws a thin divider below every row except the last.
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

import com.belsaria.classmanager.ui.viewmodels.AttendanceState
import com.belsaria.classmanager.ui.viewmodels.AttendanceViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceItemUiModel

class AttendanceEntryScreenAttendanceEntryScreenLambdaInlinedItemsIndexedDefaultClosure16x0x1x0x1x1x0x2x0x3(
    private val items: List<StudentAttendanceItemUiModel>,
    private val state: AttendanceState,
    private val viewModel: AttendanceViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Indexes items directly, so the index must lie within items, and an out-of-range index
        // throws.
        val studentItem = items[index]
        val editable = state.isEditable

        // Cached per view model so the row callback stays stable across recompositions.
        val rowAction = remember(viewModel) {
            AttendanceEntryScreenAttendanceEntryScreenClosure6x1x2x1x2x2x1x3x1x2x1x1(viewModel)
        }

        StudentAttendanceRow(
            item = studentItem,
            action = rowAction,
            isEditable = editable
        )
        // With three students, lastIndex is 2, so rows 0 and 1 get a divider and row 2 does not.
        if (index < state.studentAttendanceList.lastIndex) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 4.dp),
                thickness = 0.5.dp,
                color = Color(0xFFF1F5F9)
            )
        }
    }
}
