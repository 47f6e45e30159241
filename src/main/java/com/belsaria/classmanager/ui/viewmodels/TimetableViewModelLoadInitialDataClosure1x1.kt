/*
 * Collects the school list from the repository and writes its first school into the view model's
 * UI state.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class TimetableViewModelLoadInitialDataClosure1x1(
    private val viewModel: TimetableViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty list passes null to copy; collectLatest drops an unfinished update when a newer
        // list arrives.
        viewModel.schoolRepository.getAllSchools().collectLatest { schools ->
            viewModel._uiState.value = viewModel._uiState.value.copy(schools.firstOrNull())
        }
    }
}
