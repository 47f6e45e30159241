/*
 * Draws one entry of a lazy list of monthly attendance. The item at the given index is shown as a
 * numbered month row, and the row's action sends a WhatsApp message event for that month to the
 * view model. A thin divider follows unless the entry is the last month in the current screen
 * state.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.ui.viewmodels.MonthlyAttendanceDataUiModel
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceEvent
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceScreenState
import com.belsaria.classmanager.ui.viewmodels.StudentAttendanceViewModel

// One month row of the attendance list, with a divider below every row but the last
class StudentAttendanceScreenStudentAttendanceScreenLambdaInlinedItemsIndexedDefaultClosure11x0x0x8x0x0x0x3(
    private val items: List<Any?>,
    private val viewModel: StudentAttendanceViewModel,
    private val uiStateDelegate: State<StudentAttendanceScreenState?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast throws if the list holds anything other than MonthlyAttendanceDataUiModel
        // entries.
        val monthData: MonthlyAttendanceDataUiModel = items[index]
                as MonthlyAttendanceDataUiModel
        // Row numbers start at 1, so index 0 is shown as row 1.
        MonthlyAttendanceRow(
            index + 1,
            monthData,
            remember(viewModel, monthData) {
                {
                    // This lambda is remembered per view model and month, so a recomposition with
                    // the same pair hands the row the same instance.
                    viewModel.onEvent(StudentAttendanceEvent.GenerateWhatsAppMessage(monthData))
                }
            }
        )
        val state = uiStateDelegate.value
        // If the state or its list is null, lastIndex falls back to 0 and no divider is drawn. For
        // example, with 3 months lastIndex is 2, so only indices 0 and 1 get dividers.
        val lastIndex = state?.monthlyAttendanceList?.lastIndex ?: 0
        if (index < lastIndex) {
            HorizontalDivider(
                thickness = 0.5.dp,
                color = Color(0xFFF1F5F9)
            )
        }
    }
}
