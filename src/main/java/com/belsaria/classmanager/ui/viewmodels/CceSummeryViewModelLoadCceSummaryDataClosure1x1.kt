/*
 * Turns one loaded snapshot into the summary results as a suspending function. It reads the
 * class's TWAU evaluation mode and builds per-student reports first, because both summary maps are
 * derived from them. The subject-wise and category-wise summaries follow. Statistics come last
 * because they combine both maps, so the steps must keep this order.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.util.getTwauEvaluationMode

import kotlinx.coroutines.CoroutineScope

internal class CceSummeryViewModelLoadCceSummaryDataClosure1x1(
    private val viewModel: CceSummeryViewModel,
    private val snapshot: CceSummeryViewModel.SummarySnapshot
) : suspend (CoroutineScope) -> Triple<Map<String, Map<String, Int>>, Map<String, Map<String, Int>>, CceSummeryViewModel.SummaryStatistics> {
    override suspend fun invoke(scope: CoroutineScope): Triple<Map<String, Map<String, Int>>, Map<String, Map<String, Int>>, CceSummeryViewModel.SummaryStatistics> {
        val twauMode = viewModel.preferencesManager.getTwauEvaluationMode(viewModel.classId)
        // A snapshot without class details passes grade 0.
        val studentReports = viewModel.getCceStudentReportsOptimized(
            snapshot.students,
            snapshot.subjects,
            snapshot.tests,
            snapshot.testMarks,
            snapshot.classDetails?.grade ?: 0,
            twauMode
        )

        val subjectWiseSummary = viewModel.generateSubjectWiseSummary(studentReports)
        val categoryWiseSummary = viewModel.generateCategoryWiseSummary(
            studentReports,
            snapshot.students
        )
        val statistics = viewModel.computeSummaryStatisticsPure(subjectWiseSummary, categoryWiseSummary)

        // Triple positions are fixed: subject-wise first, category-wise second, statistics third.
        return Triple(subjectWiseSummary, categoryWiseSummary, statistics)
    }
}
