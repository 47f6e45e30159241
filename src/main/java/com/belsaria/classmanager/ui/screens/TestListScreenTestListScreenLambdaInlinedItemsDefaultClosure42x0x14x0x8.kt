/*
 * Renders one row of a lazy list of tests. Given a row index, it takes that Test from items,
 * counts the entries in the class's marks state that belong to it, and passes the test,
 * totalStudents, that count and three click handlers to TestCardItem. Each handler is created
 * inside remember, keyed on the values it captures, so recomposing the same row reuses it instead
 * of building a new one. The delete handler holds the dialog's mutable state so that it can choose
 * which test's confirmation is shown.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.FunctionKeyMeta
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import cafe.adriel.voyager.navigator.Navigator

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.ui.theme.SummativeMain

class TestListScreenTestListScreenLambdaInlinedItemsDefaultClosure42x0x14x0x8(
    private val items: List<Test>,
    private val totalStudents: Int,
    private val navigator: Navigator,
    private val classId: Long,
    private val classMarksDelegate: State<List<TestMarks>>,
    private val showDeleteConfirmationDialogForTestIdDelegate: MutableState<Long?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    @FunctionKeyMeta(key = 802480018, startOffset = 8824, endOffset = 8862)
    override fun invoke(
        itemScope: LazyItemScope,
        it: Int,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // The low pair of bits says whether itemScope changed and the next pair says whether the
        // index changed; where the caller left a pair at zero, the composer is asked and the pair
        // is filled in.
        var `$dirty` = `$changed`
        if (`$changed` and 0b0110 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(itemScope)) 0b0100 else 0b0010
        }
        if (`$changed` and 0b00110000 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(it)) 0b00100000 else 0b00010000
        }
        // When the change bits report nothing new and skipping is allowed, the else branch keeps
        // the row's previous output through skipToGroupEnd.
        if (`$composer`.shouldExecute(`$dirty` and 0b10010011 xor 0b10010010 != 0, `$dirty` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val test = items[it]
            `$composer`.startReplaceGroup(1546660701)
            sourceInformation(
                `$composer`,
                "CN(test)*668@32134L59,669@32245L77,670@32376L51,663@31824L637:TestListScreen.kt#7midre"
            )
            // Reading value ties this row to the marks state, so a change in marks recomposes it;
            // for example, entries with testIds 5, 5 and 7 give a count of 2 for test 5.
            val studentsMarkedCount = classMarksDelegate.value
                        .count { markEntry ->
                            markEntry.testId == test.id
                        }
            val openTest = remember(navigator, test) {
                TestListScreenTestListScreenClosure6x1x15x1x6x1x1(
                            navigator,
                            test
                        )
            }
            val showMarks = remember(
                        navigator,
                        classId,
                        test
                    ) {
                TestListScreenTestListScreenClosure6x1x15x1x6x2x1(
                            navigator,
                            classId,
                            test
                        )
            }
            // Keyed only on test, so the dialog state captured when the handler is first created
            // stays in use for that test.
            val deleteTest = remember(test) {
                TestListScreenTestListScreenClosure6x1x15x1x6x3x1(
                            test,
                            showDeleteConfirmationDialogForTestIdDelegate
                        )
            }
            TestCardItem(
                test,
                totalStudents,
                studentsMarkedCount,
                SummativeMain,
                openTest,
                showMarks,
                deleteTest,
                `$composer`,
                0xc00 or Test.`$stable` or (0xe and ((0xe and `$dirty`) shr 3))
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
