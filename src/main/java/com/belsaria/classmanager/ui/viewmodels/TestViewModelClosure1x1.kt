/*
 * Keeps _selectedEvalToolKey pointing at an entry of each emitted list of available keys.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class TestViewModelClosure1x1(private val viewModel: TestViewModel) : FlowCollector<List<String>> {
    override suspend fun emit(available: List<String>) {
        val current = viewModel._selectedEvalToolKey.value
        // Selection c with [a, b] becomes a, selection b is kept, and an empty list sets null.
        if (current == null || !available.contains(current)) {
            viewModel._selectedEvalToolKey.value = available.firstOrNull()
        }
    }
}
