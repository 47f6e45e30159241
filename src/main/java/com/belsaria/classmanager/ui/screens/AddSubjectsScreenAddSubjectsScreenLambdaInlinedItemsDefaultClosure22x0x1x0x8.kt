/*
 * Renders one row of a lazy subject list by looking up the subject at the given index and passing
 * it to SubjectRow with three callbacks. Two callbacks write into the editing and
 * delete-confirmation states shared with the enclosing screen, and the third works on the view
 * model.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.ui.viewmodels.SubjectViewModel

// Item content of the subject list: one SubjectRow per subject.
class AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x8(
    private val items: List<Subject>,
    private val subjectViewModel: SubjectViewModel,
    private val editingSubjectDelegate: MutableState<Subject?>,
    private val showDeleteConfirmDelegate: MutableState<Subject?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val subject = this.items[index]
        // The callbacks are remembered so that recomposition reuses them. Only the view-model
        // callback is keyed, so it is rebuilt only when subjectViewModel changes.
        SubjectRow(
            subject,
            colorActivity,
            remember { AddSubjectsScreenAddSubjectsScreenClosure4x1x2x1x8x1x1(this.editingSubjectDelegate) },
            remember { AddSubjectsScreenAddSubjectsScreenClosure4x1x2x1x8x2x1(this.showDeleteConfirmDelegate) },
            remember(this.subjectViewModel) { AddSubjectsScreenAddSubjectsScreenClosure4x1x2x1x8x3x1(this.subjectViewModel) },
        )
    }
}
