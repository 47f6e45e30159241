package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.HealthRecord
import kotlinx.coroutines.flow.FlowCollector

/**
 * Publishes each emitted list of health records as a success state.
 */
internal class HealthRecordViewModelLoadHealthRecordsClosure1x1(
    private val viewModel: HealthRecordViewModel
) : FlowCollector<List<HealthRecord>> {
    override suspend fun emit(value: List<HealthRecord>) {
        // Each emission replaces the whole state, which also clears any isLoading flag set by add
        // or delete.
        viewModel._uiState.value = HealthRecordUiState.Success(value)
    }
}
