package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes each emitted student list, sorts it by the current class map, caches it in allStudents,
 * then publishes the search-filtered result with loading cleared.
 */
internal class AllStudentsListViewModelLoadAllStudentsClosure1x2(private val viewModel: AllStudentsListViewModel) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        val sortedStudents = viewModel.sortStudents(value, viewModel._uiState.value.classes)
        viewModel.allStudents = sortedStudents
        val filteredStudents = viewModel.applySearch(sortedStudents, viewModel._searchQuery.value)
        viewModel._uiState.value = viewModel._uiState.value.copy(students = filteredStudents, isLoading = false, selectedStudentId = if (filteredStudents.isNotEmpty()) {
            // An existing selection is kept as it is, and the first filtered student is used only
            // when nothing is selected. For example, with the selection null and results [7, 9],
            // id 7 is selected.
            viewModel._uiState.value.selectedStudentId ?: filteredStudents.first().id
        } else {
            null
        }, showInactive = false)
    }
}
