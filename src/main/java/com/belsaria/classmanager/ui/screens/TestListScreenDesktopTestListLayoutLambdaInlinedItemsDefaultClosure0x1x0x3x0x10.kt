/*
 * Draws one grid cell of the desktop test list. The entry at the given index is cast to Test, and
 * its recorded marks are counted from classMarks. TestCardItem is then drawn with the
 * SummativeMain badge colour and with click, edit and delete handlers bound to that test.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.ui.theme.SummativeMain

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x10(
    private val items: List<Any?>,
    private val classMarks: List<TestMarks>,
    private val totalStudents: Int,
    private val onCardClick: (Long) -> Unit,
    private val onEditClick: (Long) -> Unit,
    private val onDeleteClick: (Long) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        item: LazyGridItemScope,
        index: Int
    ) {
        // Every entry in items must be a Test, or the cast throws, and index must lie within
        // items.
        items[index].let { l1 -> l1 as Test }.let { test ->
            // Number of mark entries already recorded for this test
            val recordedStudents = classMarks.count { it.testId == test.id }
            // Example: marks with test ids 5, 5 and 7 give a test with id 5 a recordedStudents of
            // 2. Each handler is remembered by callback and test, so it is rebuilt only when one
            // of them changes.
            TestCardItem(
                test = test,
                totalStudents = totalStudents,
                recordedStudents = recordedStudents,
                examBadgeColor = SummativeMain,
                onClick = remember(onCardClick, test) { TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x2x1x1(onCardClick, test) },
                onEdit = remember(onEditClick, test) { TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x2x2x1(onEditClick, test) },
                onDelete = remember(onDeleteClick, test) { TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x2x3x1(onDeleteClick, test) }
            )
        }
    }
}
