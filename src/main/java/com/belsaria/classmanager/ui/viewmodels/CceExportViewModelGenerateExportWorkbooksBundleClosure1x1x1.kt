/*
 * Collects every piece of data needed for a class's CCE export workbooks as a suspend lambda run
 * inside a caller-supplied coroutine scope. Six class-level loads start in parallel, and the class
 * is awaited first because the school lookup needs its schoolId. Per-student attendance and health
 * loads then run as a second parallel wave. Progress goes into the view model's shared UI state,
 * and all results return as one CceExportDataBundle.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.firstOrNull

internal class CceExportViewModelGenerateExportWorkbooksBundleClosure1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> CceExportDataBundle {
    override suspend fun invoke(scope: CoroutineScope): CceExportDataBundle {
        // All six deferreds start before any await, so their loads overlap instead of running one
        // after another.
        val classDeferred = scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleClassDeferredClosure1x1x1x1(viewModel, classId))
        val studentsDeferred = scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleStudentsDeferredClosure1x1x1x1(viewModel, classId))
        val subjectsDeferred = scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleSubjectsDeferredClosure1x1x1x1(viewModel, classId))
        val testsDeferred = scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleTestsDeferredClosure1x1x1x1(viewModel, classId))
        val marksDeferred = scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleAllMarksDeferredClosure1x1x1x1(viewModel, classId))
        val anecdotesDeferred = scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleAnecdotesDeferredClosure1x1x1x1(viewModel, classId))

        // A missing class aborts the whole bundle with IllegalStateException.
        val classEntity = classDeferred.await() ?: throw IllegalStateException("वर्ग सापडला नाही.")
        // Only the flow's first emission is read; if it is absent, a placeholder School with id 1
        // lets the export continue.
        val school = viewModel.schoolRepository.getSchoolById(classEntity.schoolId).firstOrNull() ?: School(1L, "शाळा", "", "")

        val students = studentsDeferred.await()
        val subjects = subjectsDeferred.await()
        val tests = testsDeferred.await()
        val allMarks = marksDeferred.await()
        val anecdotes = anecdotesDeferred.await()

        viewModel._uiState.value = viewModel._uiState.value.copy(exportProgress = 0.35f)

        // These loads depend on the resolved student list; with zero students both lists are empty
        // and awaitAll yields empty results.
        val attendanceDeferredList = students.map { student ->
            scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleAttendanceDeferredClosure1x1x1x1x1(viewModel, student))
        }
        val healthDeferredList = students.map { student ->
            scope.async(block = CceExportViewModelGenerateExportWorkbooksBundleHealthDeferredClosure1x1x1x1x1(viewModel, student))
        }
        // flatten merges the per-student lists in the same order as students.
        val attendanceRecords = attendanceDeferredList.awaitAll().flatten()
        val healthRecords = healthDeferredList.awaitAll().flatten()

        viewModel._uiState.value = viewModel._uiState.value.copy(
            exportProgress = 0.50f,
            exportStep = CceExportStep.WRITING_STUDENTS
        )

        return CceExportDataBundle(
            classEntity = classEntity,
            school = school,
            students = students,
            subjects = subjects,
            tests = tests,
            allMarks = allMarks,
            attendance = attendanceRecords,
            health = healthRecords,
            anecdotes = anecdotes
        )
    }
}
