/*
 * Loads one emitted Test into the view model's form state for editing: it reads the current
 * class's grade to canonicalise the subject, copies the stored fields, maps semester labels to
 * keys, records the test id and clears any date error.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.util.CceLogicRules
import com.belsaria.classmanager.util.TestEvaluationConstants
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

internal class TestEditingCollector(
    private val viewModel: TestViewModel
) : FlowCollector<Test?> {
    override suspend fun emit(test: Test?) {
        // A null emission leaves the form unchanged.
        if (test == null) return

        val currentClass = viewModel.classRepository.getClassById(viewModel._currentClassId).firstOrNull()
        // If the class is not found, grade 1 is used to canonicalise the subject.
        val grade = currentClass?.grade ?: 1
        val canonicalSubj = CceLogicRules.getCanonicalSubjectName(test.subject, grade)

        // Set form fields for editing
        viewModel._testName.value = test.testName
        viewModel._subject.value = canonicalSubj
        viewModel._selectedEvalTypeKey.value = test.evalType
        viewModel._selectedEvalToolKey.value = test.evalTool
        viewModel._maxMarks.value = test.maxMarks.toString()
        viewModel._date.value = test.date
        viewModel._duration.value = test.duration ?: ""

        // Keys already in the ordered list pass through unchanged; older labels are mapped, e.g.
        // "Second" becomes "SEMESTER_2", and anything unrecognised falls back to "SEMESTER_1".
        val normalizedSemester = when {
            TestEvaluationConstants.SEMESTER_KEYS_ORDERED.contains(test.semester) -> test.semester
            test.semester == "Semester 1" || test.semester == "First" -> "SEMESTER_1"
            test.semester == "Semester 2" || test.semester == "Second" -> "SEMESTER_2"
            test.semester == "Annual" -> "SEMESTER_ANNUAL"
            else -> "SEMESTER_1"
        }
        viewModel._selectedSemesterKey.value = normalizedSemester

        viewModel._currentTestId.value = test.id
        viewModel._dateError.value = null
    }
}
