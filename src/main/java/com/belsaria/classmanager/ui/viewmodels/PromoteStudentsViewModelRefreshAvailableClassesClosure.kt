package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class PromoteStudentsViewModelRefreshAvailableClassesClosure(
    private val currentState: PromoteStudentsUiState,
    private val viewModel: PromoteStudentsViewModel,
    private val currentClassId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Throws ClassCastException unless the state is Loaded; the catch below swallows it
            // and leaves the state unchanged.
            val loaded = currentState as PromoteStudentsUiState.Loaded
            val currentClass = loaded.currentClass
            // Grade 5 admits classes of grade 5 or 6 only.
            val nextGrade = currentClass.grade + 1
            
            // Takes only the first emission, so later repository changes are not picked up.
            val allClasses = viewModel.classRepository.getAllClasses().first()
            val availableClasses = allClasses.filter { classItem ->
                // Exclude current class
                classItem.id != currentClassId &&
                // Include classes with same academic year or later
                classItem.academicYear >= currentClass.academicYear &&
                // Include classes with same grade or next grade
                (classItem.grade == currentClass.grade || classItem.grade == nextGrade)
            }.sortedWith(compareBy({ it.grade }, { it.name }, { it.academicYear }))
            
            // Update state with new available classes
            val newState = loaded.copy(availableClasses = availableClasses)
            // Copies the state captured at launch, so edits made meanwhile are overwritten.
            viewModel._uiState.value = newState
            
        } catch (e: Exception) {
            // Refresh failures are only logged, not shown to the user
            println("Failed to refresh available classes: ${e.message}")
        }
    }
}
