/*
 * Runs the class-selection work for TimetableViewModel: it resolves the class, seeds default
 * subjects, periods and config, then launches four coroutines in the given scope that keep the
 * view model's UI state in step with repository flows. All setup calls finish before any collector
 * starts, so the observers see the seeded data.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class TimetableViewModelSelectClassClosure(
    private val existingCls: Class?,
    private val viewModel: TimetableViewModel,
    private val classId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Uses the passed class when present, otherwise the first emission for classId; a null
        // result ends the work with UI state untouched.
        val cls = existingCls ?: viewModel.classRepository.getClassById(classId).first() ?: return
        viewModel._uiState.value = viewModel._uiState.value.copy(selectedClass = cls, isLoading = true)
        viewModel.subjectRepository.ensureDefaultSubjectsAndPeriodsForClass(classId, cls.grade)
        viewModel.timetableRepository.getOrCreateDefaultConfig(classId, cls.academicYear)
        scope.launch(block = TimetableViewModelSelectClassClosure1x1(viewModel, classId))
        scope.launch {
            viewModel.timetableRepository.observeConfig(classId).collectLatest(TimetableViewModelSelectClassClosure1x2x1(viewModel))
        }
        scope.launch {
            viewModel.subjectRepository.getSubjectsForClass(classId).collectLatest { subjs ->
                viewModel._uiState.value = viewModel._uiState.value.copy(subjects = subjs)
            }
        }
        // Only this collector clears isLoading, so loading ends once the first entries list
        // arrives.
        scope.launch {
            viewModel.timetableRepository.observeEntries(classId).collectLatest { entriesList ->
                viewModel._uiState.value = viewModel._uiState.value.copy(entries = entriesList, isLoading = false)
            }
        }
    }
}
