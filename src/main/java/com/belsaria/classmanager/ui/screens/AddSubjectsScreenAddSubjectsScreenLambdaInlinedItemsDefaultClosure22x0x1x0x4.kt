/*
 * Draws one lazy-list entry as a SubjectRow for the item at the given index. Its edit and delete
 * callbacks write the subject into the two held states. Its weekly-period callback sends an
 * UpdateWeeklyPeriods event to the view model.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.ui.viewmodels.SubjectViewModel

class AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x4(
    private val items: List<Any?>,
    private val subjectViewModel: SubjectViewModel,
    private val editingSubject: MutableState<Subject?>,
    private val showDeleteConfirm: MutableState<Subject?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every element of items must be a Subject; any other value, null included, makes this
        // cast throw ClassCastException.
        val subject = items[index] as Subject
        // Remembering the callbacks hands the row the same lambda instances on every
        // recomposition, and the period callback is rebuilt only when subjectViewModel changes.
        SubjectRow(
            subject = subject,
            colors = colorSubject,
            onEdit = remember { { it: Subject -> editingSubject.value = it } },
            onDeleteRequest = remember { { it: Subject -> showDeleteConfirm.value = it } },
            onWeeklyPeriodsUpdate = remember(subjectViewModel) {
                { sub: Subject, newCount: Int ->
                    subjectViewModel.onEvent(
                        SubjectViewModel.SubjectUserEvent.UpdateWeeklyPeriods(sub, newCount),
                    )
                }
            },
        )
    }
}
