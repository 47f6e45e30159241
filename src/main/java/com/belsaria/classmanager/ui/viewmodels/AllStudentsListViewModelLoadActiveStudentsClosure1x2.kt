package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

internal class AllStudentsListViewModelLoadActiveStudentsClosure1x2(private val viewModel: AllStudentsListViewModel) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        // Sorting uses the class map already in the UI state, which can still be empty if classes
        // have not arrived yet.
        val sortedStudents = viewModel.sortStudents(value, viewModel._uiState.value.classes)
        // The full sorted list is cached so that later search changes can filter it without
        // reloading.
        viewModel.allStudents = sortedStudents
        val filteredStudents = viewModel.applySearch(sortedStudents, viewModel._searchQuery.value)
        // The selection resets to the first filtered student on every emission, or to null when
        // nothing matches; showInactive=false marks this as the active view.
        viewModel._uiState.value = viewModel._uiState.value.copy(students = filteredStudents, isLoading = false, selectedStudentId = (if (filteredStudents.isNotEmpty()) filteredStudents.first().id else null), showInactive = false)
    }
}
