/*
 * Mirrors the repository's latest copy of one class id into the selected class in UI state; null
 * emissions leave the previous selection untouched.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class TimetableViewModelSelectClassClosure1x1(
    private val viewModel: TimetableViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.classRepository.getClassById(classId).collectLatest { updatedClass ->
            if (updatedClass != null) {
                viewModel._uiState.value = viewModel._uiState.value.copy(selectedClass = updatedClass)
            }
        }
    }
}
