package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles each emitted list of inactive students. The list is sorted by the current classes,
 * cached as allStudents, filtered by the search query and published.
 */
internal class AllStudentsListViewModelLoadInactiveStudentsClosure1x2(private val viewModel: AllStudentsListViewModel) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        val sortedStudents = viewModel.sortStudents(value, viewModel._uiState.value.classes)
        viewModel.allStudents = sortedStudents
        val filteredStudents = viewModel.applySearch(sortedStudents, viewModel._searchQuery.value)
        // The selection moves to the first match, or to null if nothing matches, and
        // showInactive=true marks the inactive view.
        viewModel._uiState.value = viewModel._uiState.value.copy(students = filteredStudents, isLoading = false, selectedStudentId = (if (filteredStudents.isNotEmpty()) filteredStudents.first().id else null), showInactive = true)
    }
}
