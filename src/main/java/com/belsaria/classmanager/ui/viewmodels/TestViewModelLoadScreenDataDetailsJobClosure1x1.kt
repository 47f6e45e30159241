/*
 * Streams the details for one testId into _testDetailsInfo until the flow ends; an upstream
 * failure adds a line to the end of _error and resets the details to null.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

internal class TestViewModelLoadScreenDataDetailsJobClosure1x1(
    private val viewModel: TestViewModel,
    private val testId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.testRepository.getTestDetailsInfo(testId)
            .catch { e ->
                // Append to any earlier error instead of replacing it
                viewModel._error.value = (viewModel._error.value ?: "") + "\nFailed to load test details: ${e.message}"
                // Once catch runs, the upstream flow has stopped, so collect returns.
                viewModel._testDetailsInfo.value = null
            }
            .collect { viewModel._testDetailsInfo.value = it }
    }
}
