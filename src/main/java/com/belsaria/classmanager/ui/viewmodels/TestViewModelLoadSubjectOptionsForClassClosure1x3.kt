/*
 * Collector that writes each emitted list of subject names into _subjectOptions, replacing the
 * previous list.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class TestViewModelLoadSubjectOptionsForClassClosure1x3(private val viewModel: TestViewModel) : FlowCollector<List<String>> {
    override suspend fun emit(subjectNames: List<String>) {
        viewModel._subjectOptions.value = subjectNames
    }
}
