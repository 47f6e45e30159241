/*
 * Draws one row of a lazy list. It reads the student at the given index and marks the row selected
 * when the student's id equals the state's selected id. It then shows a compact card with a
 * remembered click action, the class entry found by the student's classId, and the revert
 * callback.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.CompactStudentCard
import com.belsaria.classmanager.ui.viewmodels.AllStudentsListState

class AllStudentsListScreenAllStudentsListPanelLambdaInlinedItemsDefaultClosure0x4x0x4(
    private val items: List<Student>,
    private val uiState: AllStudentsListState,
    private val onStudentSelected: Function1<Long, Unit>,
    private val onRevert: Function1<Any?, Unit>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws, so the list must not shrink between counting and drawing.
        val student = items[index]
        val isSelected = uiState.selectedStudentId == student.id
        // Click handler is rebuilt only when the callback or the student changes.
        val onClick = remember(onStudentSelected, student) { StudentSelectAction(onStudentSelected, student) }
        // The click action is the same object across recompositions until onStudentSelected or
        // student changes, so the card gets a stable lambda.
        CompactStudentCard(
            student,
            isSelected,
            onClick,
            uiState.classes[student.classId],
            onRevert
        )
    }
}
