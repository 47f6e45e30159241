package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.data.model.Subject

internal class AddSubjectsScreenAddSubjectsScreenClosure4x1x2x1x8x2x1(
    private val showDeleteConfirmState: MutableState<Subject?>,
) : (Subject) -> Unit {
    /**
     * A non-null value marks which subject awaits delete confirmation; null hides the prompt.
     */
    override fun invoke(subject: Subject) {
        showDeleteConfirmState.value = subject
    }
}
