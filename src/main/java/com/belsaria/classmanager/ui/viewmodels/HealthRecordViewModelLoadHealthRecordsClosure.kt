/*
 * Drives the view model's UI state through an optional Loading step to either Error or whatever
 * the repository flow's collector sets.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope

// Loads the student's health records into the view model's UI state; a non-positive id is reported as an error.
internal class HealthRecordViewModelLoadHealthRecordsClosure(
    private val isSilent: Boolean,
    private val viewModel: HealthRecordViewModel,
    private val studentId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A silent load leaves the current state on screen instead of showing Loading.
        if (!isSilent) viewModel._uiState.value = HealthRecordUiState.Loading
        viewModel._validationErrors.value = emptyMap()
        try {
            // Zero or negative ids stop here, and the return skips the repository entirely.
            if (studentId <= 0) {
                viewModel._uiState.value = HealthRecordUiState.Error(
                    viewModel.getLocalizedErrorMessage("invalid_student_id")
                )
                return
            }
            viewModel.healthRecordRepository.getHealthRecords(studentId)
                .collect(HealthRecordViewModelLoadHealthRecordsClosure1x1(viewModel))
        } catch (e: Exception) {
            // Repository or collector failures become an Error with the exception message, which
            // may be null.
            viewModel._uiState.value = HealthRecordUiState.Error(
                viewModel.getLocalizedErrorMessage("load_health_records_failed", e.message)
            )
        }
    }
}
