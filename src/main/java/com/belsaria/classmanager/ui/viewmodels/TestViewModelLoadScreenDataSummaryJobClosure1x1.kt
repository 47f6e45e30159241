/*
 * Streams the summary for one testId into _testSummaryData until the flow ends; an upstream
 * failure adds a line to the end of _error and resets the summary to an empty list.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

internal class TestViewModelLoadScreenDataSummaryJobClosure1x1(
    private val viewModel: TestViewModel,
    private val testId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.testRepository.getTestSummary(testId)
            .catch { e ->
                // Append to any earlier error instead of replacing it
                viewModel._error.value = (viewModel._error.value ?: "") + "\nFailed to load test summary: ${e.message}"
                // Exceptions thrown inside the collect lambda below are not caught here.
                viewModel._testSummaryData.value = emptyList()
            }
            .collect { viewModel._testSummaryData.value = it }
    }
}
