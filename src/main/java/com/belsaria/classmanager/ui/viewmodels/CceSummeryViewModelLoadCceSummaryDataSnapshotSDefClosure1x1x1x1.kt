/*
 * Loads the active students of the view model's class as a one-time list, taking only the first
 * flow emission.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceSummeryViewModelLoadCceSummaryDataSnapshotSDefClosure1x1x1x1(
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> List<Student> {
    /**
     * first() throws NoSuchElementException if the flow completes with no emission.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Student> =
        viewModel.studentRepository.getActiveStudentsForClass(viewModel.classId).first()
}
