/*
 * Loads the class's tests for the view model's current semester once, from the first emission of
 * the repository flow.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceSummeryViewModelLoadCceSummaryDataSnapshotTDefClosure1x1x1x1(
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> List<Test> {
    /**
     * Class id and semester are read when invoked, not when constructed; an empty flow makes
     * first() throw.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Test> = viewModel.testRepository.getTestsForClassBySemester(
        viewModel.classId, viewModel.semester
    ).first()
}
