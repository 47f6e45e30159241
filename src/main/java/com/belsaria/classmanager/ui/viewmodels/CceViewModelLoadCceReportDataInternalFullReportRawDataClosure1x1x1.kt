/*
 * Gathers all raw data for a full CCE report for one semester key. Class, student, subject and
 * test queries start at once. The school query waits for the class, and the marks query waits for
 * the tests. The loading step is set before marks are fetched, then all six results are packed
 * into CceRawData.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

internal class CceViewModelLoadCceReportDataInternalFullReportRawDataClosure1x1x1(
    private val viewModel: CceViewModel,
    private val currentSelectedSemesterKey: String,
) : suspend (CoroutineScope) -> CceRawData {

    /**
     * coroutineScope makes the async calls its children, so a failure in one cancels the rest and
     * is rethrown here; it returns only after every child finishes.
     */
    override suspend fun invoke(scope: CoroutineScope): CceRawData = coroutineScope {
        // Kick off independent queries in parallel.
        val classDeferred    = async(block = CceViewModelLoadCceReportDataInternalFullReportRawDataClassEntityDeferredClosure1x1x1x1x1(viewModel))
        val studentsDeferred = async(block = CceViewModelLoadCceReportDataInternalFullReportRawDataStudentsDeferredClosure1x1x1x1x1(viewModel))
        val subjectsDeferred = async(block = CceViewModelLoadCceReportDataInternalFullReportRawDataSubjectsDeferredClosure1x1x1x1x1(viewModel))
        val testsDeferred    = async(block = CceViewModelLoadCceReportDataInternalFullReportRawDataTestsDeferredClosure1x1x1x1x1(viewModel, currentSelectedSemesterKey))

        // School needs classEntity, so its fetch starts once the class is loaded.
        val classEntity = classDeferred.await()
        val schoolDeferred = async(block = CceViewModelLoadCceReportDataInternalFullReportRawDataSchoolEntityDeferredClosure1x1x1x1x1(classEntity, viewModel))

        // Collect the remaining parallel results.
        val students        = studentsDeferred.await()
        val classSubjects   = subjectsDeferred.await()
        val allTestsInClass = testsDeferred.await()
        val schoolEntity    = schoolDeferred.await()

        // Marks depend on allTestsInClass (test IDs), so fetched after.
        viewModel._loadingStep.value = CceViewModel.CceLoadingStep.FETCHING_MARKS
        val testIds = allTestsInClass.map { it.id }
        // With no tests the repository is skipped; otherwise only the flow's first emission is
        // used, so later updates are ignored.
        val allMarks = if (testIds.isEmpty()) {
            kotlin.collections.emptyList()
        } else {
            viewModel.testMarksRepository.getMarksForTests(testIds).first()
        }

        CceRawData(
            classEntity,
            schoolEntity,
            students,
            classSubjects,
            allTestsInClass,
            allMarks,
        )
    }
}
