/*
 * Loads the subjects of the view model's class once, from the first emission of the repository
 * flow.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceSummeryViewModelLoadCceSummaryDataSnapshotSubDefClosure1x1x1x1(
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> List<Subject> {
    /**
     * first() throws NoSuchElementException if the flow completes with no emission.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Subject> =
        viewModel.subjectRepository.getSubjectsForClass(viewModel.classId).first()
}
