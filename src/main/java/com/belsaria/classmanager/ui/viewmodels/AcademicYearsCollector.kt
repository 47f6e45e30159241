/*
 * Publishes each emitted list of academic years into the view model's available-years state,
 * replacing the previous list.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class AcademicYearsCollector(private val viewModel: StudentListViewModel) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        viewModel._availableAcademicYears.value = value
    }
}
