/*
 * Pushes each emitted list of tests into the view model's test-list state, and switches the list
 * loading flag off if it is still on.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import kotlinx.coroutines.flow.FlowCollector

internal class TestsForClassCollector(
    private val viewModel: TestViewModel
) : FlowCollector<List<Test>> {
    override suspend fun emit(tests: List<Test>) {
        viewModel._testsForClass.value = tests
        if (viewModel._isLoadingTestsList.value) viewModel._isLoadingTestsList.value = false
    }
}
