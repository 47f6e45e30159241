/*
 * Handles a failed load of all students: the loading flag is cleared and an error built from
 * "load_failed" and the exception's message is stored, while the other state fields are kept.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

internal class AllStudentsListViewModelLoadAllStudentsClosure1x1(private val viewModel: AllStudentsListViewModel) : suspend (FlowCollector<List<Student>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<Student>>, e: Throwable) {
        viewModel._uiState.value = viewModel._uiState.value.copy(isLoading = false, error = viewModel.getErrorMessage("load_failed", e.message))
    }
}
