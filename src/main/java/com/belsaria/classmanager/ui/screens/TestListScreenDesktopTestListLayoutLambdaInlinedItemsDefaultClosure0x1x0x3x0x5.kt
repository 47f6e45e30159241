/*
 * Supplies the content for each index of a lazy grid of tests. It takes the test at that index and
 * counts the marks recorded for it in classMarks. It passes these, the class size and the
 * FormativeMain theme value to TestCardItem.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.ui.theme.FormativeMain

/** Grid item content: renders one test card with the number of students already marked for it. */
class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x1x0x3x0x5(
    private val items: List<Test>,
    private val classMarks: List<TestMarks>,
    private val totalStudents: Int,
    private val onCardClick: (Long) -> Unit,
    private val onEditClick: (Long) -> Unit,
    private val onDeleteClick: (Long) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must be within items, otherwise the list lookup throws.
        val test = this.items[index]
        // This scans every mark for each card. With mark testIds [3, 3, 5], test 3 gets 2 and a
        // test with no marks gets 0.
        val testMarkedCount = this.classMarks.count { it.testId == test.id }
        // Each handler is remembered with both the callback and the test as keys, so recomposition
        // reuses it until either of them changes.
        TestCardItem(
            test,
            this.totalStudents,
            testMarkedCount,
            FormativeMain,
            remember(this.onCardClick, test) { TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x1x1x1(this.onCardClick, test) },
            remember(this.onEditClick, test) { TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x1x2x1(this.onEditClick, test) },
            remember(this.onDeleteClick, test) { TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x1x3x1(this.onDeleteClick, test) },
        )
    }
}
