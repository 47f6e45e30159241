/*
 * Copies the name of each non-null school the repository yields for schoolId into the view model,
 * so the last one received is the one kept.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.repository.SchoolRepository

import kotlinx.coroutines.CoroutineScope

internal class AllStudentSummaryViewModelLoadAllStudentSummaryClosure1x1(
	private val repo: SchoolRepository,
	private val schoolId: Long,
	private val viewModel: AllStudentSummaryViewModel,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {

		try {
			repo.getSchoolById(schoolId).collect { school ->
				school?.let {
					viewModel.schoolName = it.name
				}
			}
		} catch (e: Exception) {
			// Failures leave the school name unchanged.
		}
	}
}
