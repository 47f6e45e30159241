/*
 * Watches all classes, sorts them by grade and then name, and picks the selected class. It stores
 * the list, the selection and a default multi-selection of grades 5 to 8 in UI state, and ends
 * loading. It then triggers selectClass when the selection needs its data loaded.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class TimetableViewModelLoadInitialDataClosure1x2(
    private val viewModel: TimetableViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.classRepository.getAllClasses().collectLatest { classesList ->
            val sorted = classesList.sortedWith(compareBy({ it.grade }, { it.name }))
            // A pending id beats the current selection; if neither matches a loaded class, the
            // first sorted class is used, or null when empty.
            val target = viewModel.pendingClassId ?: viewModel._uiState.value.selectedClass?.id
            val newSelected = sorted.firstOrNull { it.id == target } ?: sorted.firstOrNull()

            // Default multi-selection: all 5-8 classes
            val defaultMultiSelected = sorted.filter { it.grade in 5..8 }.map { it.id }.toSet()

            // Read before the state write, so the check below compares against the old selection.
            val previousSelectedId = viewModel._uiState.value.selectedClass?.id

            viewModel._uiState.value = viewModel._uiState.value.copy(
                classes = sorted,
                selectedClass = newSelected,
                selectedMultiClassIds = defaultMultiSelected,
                isLoading = false
            )

            // Reloads only on a changed selection or when no class data job exists yet, so
            // repeated emissions of the same selection don't restart it.
            if (newSelected != null && (previousSelectedId != newSelected.id || viewModel.classDataJob == null)) {
                viewModel.selectClass(newSelected.id)
            }
        }
    }
}
