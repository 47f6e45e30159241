/*
 * Stores each subject it receives in the held editing-subject state, replacing that state's
 * earlier value.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.data.model.Subject

internal class AddSubjectsScreenAddSubjectsScreenClosure4x1x2x1x8x1x1(
    private val editingSubjectState: MutableState<Subject?>,
) : (Subject) -> Unit {
    override fun invoke(subject: Subject) {
        editingSubjectState.value = subject
    }
}
