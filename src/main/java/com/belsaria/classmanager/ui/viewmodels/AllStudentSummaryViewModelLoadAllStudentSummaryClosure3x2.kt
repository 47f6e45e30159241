/*
 * Applies a summary-and-categories result to the view model's state and recomputes the overall
 * statistics from it before clearing the loading flag.
 */
package com.belsaria.classmanager.ui.viewmodels

internal class AllStudentSummaryViewModelLoadAllStudentSummaryClosure3x2(
	private val viewModel: AllStudentSummaryViewModel,
) : suspend (Pair<List<StudentSummaryData>, List<String>>) -> Unit {

	override suspend fun invoke(pair: Pair<List<StudentSummaryData>, List<String>>) {

		val (summaryList, categories) = pair

		viewModel._summaryData.value = summaryList
		viewModel._categories.value = categories
		viewModel.calculateOverallStatistics(summaryList, categories)

		viewModel._isLoading.value = false
	}
}
