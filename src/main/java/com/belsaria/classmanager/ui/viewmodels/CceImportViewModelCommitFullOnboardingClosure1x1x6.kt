/*
 * Ends a full onboarding import by copying the UI state with loading cleared, success set, and a
 * message that gives the number of imported students.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

import kotlinx.coroutines.CoroutineScope

internal class CceImportViewModelCommitFullOnboardingClosure1x1x6(
    private val receiver: CceImportViewModel,
    private val allStudents: List<Student>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only allStudents.size goes into the message; the list itself is not stored in the state.
        receiver._uiState.value = receiver._uiState.value.copy(
            isLoading = false,
            isSuccess = true,
            successSummary = "शाळा, वर्ग, ${allStudents.size} विद्यार्थी, उपस्थिती व गुण यशस्वीरीत्या \u0972पमध्ये आयात झाले!",
        )
    }
}
