/*
 * Loads the marks for the view model's class once, taking the first list the repository flow emits
 * rather than collecting updates.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.TestMarks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceSummeryViewModelLoadCceSummaryDataSnapshotMDefClosure1x1x1x1(
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> List<TestMarks> {
    /**
     * first() throws NoSuchElementException if the flow completes with no emission.
     */
    override suspend fun invoke(scope: CoroutineScope): List<TestMarks> =
        viewModel.testMarksRepository.getMarksForClass(viewModel.classId).first()
}
