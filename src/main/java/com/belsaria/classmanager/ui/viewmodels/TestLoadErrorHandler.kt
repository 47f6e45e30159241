/*
 * Handles a failed test-list flow by writing the exception message into the view model's error
 * state and emptying the test list; nothing is emitted to the collector.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import kotlinx.coroutines.flow.FlowCollector

internal class TestLoadErrorHandler(
    private val viewModel: TestViewModel
) : suspend (FlowCollector<List<Test>>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<List<Test>>, exception: Throwable) {
        viewModel._error.value = "Failed to load tests: ${exception.message}"
        viewModel._testsForClass.value = emptyList()
    }
}
