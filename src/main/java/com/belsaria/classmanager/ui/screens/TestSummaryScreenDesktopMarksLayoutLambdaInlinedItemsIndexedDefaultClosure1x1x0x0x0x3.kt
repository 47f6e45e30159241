/*
 * Renders one row of the desktop marks list. It takes the StudentMarkEntry at the index, binds the
 * mark and presence callbacks to that student's id, and passes them with the row's FocusRequester
 * to RosterTableRow. Focus moves by index, so focusRequesters must line up with items position for
 * position.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import com.belsaria.classmanager.ui.viewmodels.StudentMarkEntry

class TestSummaryScreenDesktopMarksLayoutLambdaInlinedItemsIndexedDefaultClosure1x1x0x0x0x3(
    private val items: List<Any?>,
    private val maxMarks: Double,
    private val isEditable: Boolean,
    private val onMarkChange: (Long, String) -> Unit,
    private val onTogglePresence: (Long) -> Unit,
    private val focusRequesters: List<FocusRequester>,
    private val focusManager: FocusManager
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the list holds anything other than a
        // StudentMarkEntry.
        val entry = items[index] as StudentMarkEntry

        // Memoize the score change handler
        val scoreHandler = remember(onMarkChange, entry) {
            { score: String -> onMarkChange(entry.student.id, score) }
        }

        // Memoize the presence toggle
        val togglePresenceAction = remember(onTogglePresence, entry) {
            { onTogglePresence(entry.student.id) }
        }

        // getOrNull returns null instead of throwing when focusRequesters is shorter than items.
        val focusRequester = focusRequesters.getOrNull(index)

        // Move focus to the next row, or clear focus after the last one
        val moveFocusAction: () -> Unit = remember(index, focusRequesters, focusManager) {
            {
                val nextIndex = index + 1
                // With 5 requesters, row 4 gets nextIndex 5, which fails this check, so focus is
                // cleared instead.
                if (nextIndex < focusRequesters.size) {
                    focusRequesters.get(nextIndex).requestFocus()
                } else {
                    focusManager.clearFocus()
                }
            }
        }

        RosterTableRow(
            entry,
            maxMarks,
            isEditable,
            scoreHandler,
            togglePresenceAction,
            focusRequester,
            moveFocusAction
        )
    }
}
