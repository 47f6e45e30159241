/*
 * Reacts to each new class list. Student sort keys come from the classes, so the cached
 * allStudents is re-sorted with the new map, search is applied again, and the map is stored in
 * state for later student emissions.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.flow.FlowCollector

internal class AllStudentsListViewModelLoadClassesClosure1x1(private val viewModel: AllStudentsListViewModel) : FlowCollector<List<Class>> {
    override suspend fun emit(value: List<Class>) {
        // If two classes share an id, the later one in the list wins.
        val classMap = value.associateBy { it.id }
        val sortedStudents = viewModel.sortStudents(viewModel.allStudents, classMap)
        viewModel.allStudents = sortedStudents
        val filteredStudents = viewModel.applySearch(sortedStudents, viewModel._searchQuery.value)
        // isLoading is left untouched because loading is tracked by the student flows.
        viewModel._uiState.value = viewModel._uiState.value.copy(students = filteredStudents, selectedStudentId = (if (filteredStudents.isNotEmpty()) {
            viewModel._uiState.value.selectedStudentId ?: filteredStudents.first().id
        } else {
            null
        }), classes = classMap)
    }
}
