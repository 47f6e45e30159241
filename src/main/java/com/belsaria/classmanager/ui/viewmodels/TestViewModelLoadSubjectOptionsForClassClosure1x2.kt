/*
 * Error handler shaped like a flow catch block: it overwrites _error with a subject loading
 * message and emits nothing.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class TestViewModelLoadSubjectOptionsForClassClosure1x2(
    private val viewModel: TestViewModel
) : suspend (FlowCollector<List<String>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<String>>, e: Throwable) {
        viewModel._error.value = "Error loading subjects: ${e.message}"
    }
}
