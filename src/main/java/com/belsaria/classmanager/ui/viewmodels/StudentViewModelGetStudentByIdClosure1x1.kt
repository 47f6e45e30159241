/*
 * Collects a nullable student stream. A found student becomes the selected student and a success
 * state, and its class is then loaded; a null student sets a localized not-found error.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

class StudentViewModelGetStudentByIdClosure1x1(private val viewModel: StudentViewModel) : FlowCollector<Student?> {
    override suspend fun emit(value: Student?) {
        if (value != null) {
            viewModel._selectedStudent.value = value
            viewModel._uiState.value = StudentUiState.Success(value)
            // This runs on every non-null emission, so each student update requests its class
            // details again.
            viewModel.loadClassDetails(value.classId)
        } else {
            val errorMessage = viewModel.getLocalizedMessage(
                "Student not found",
                "विद्यार्थी सापडला नाही"
            )
            viewModel._uiState.value = StudentUiState.Error(errorMessage)
        }
    }
}
