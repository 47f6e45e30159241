package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Handles failures while loading the screen data: stops loading, stores the error and emits an error event.
 */
class TestSummaryViewModelLoadScreenDataClosure2x4(
    private val viewModel: TestSummaryViewModel
) : suspend (FlowCollector<Unit>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Unit>, e: Throwable) {
        // Loading stops even on failure so the UI does not stay in a loading state.
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                error = "Error loading student data / विद्यार्थी डेटा लोड करण्यात त्रुटी: ${e.message}"
            )
        }
        // trySend does not suspend; if the channel cannot accept the event it is dropped, while
        // the error stays in the state.
        viewModel._uiEvent.trySend(TestSummaryUiEvent.Error("Error loading student data / विद्यार्थी डेटा लोड करण्यात त्रुटी: ${e.message}"))
    }
}
