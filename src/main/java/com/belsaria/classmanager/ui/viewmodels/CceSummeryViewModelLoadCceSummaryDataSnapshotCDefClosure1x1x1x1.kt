/*
 * Reads the class record for the view model's class id, taking only the first value the repository
 * flow emits.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class CceSummeryViewModelLoadCceSummaryDataSnapshotCDefClosure1x1x1x1(
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> Class? {
    /**
     * Yields null if the flow completes without emitting.
     */
    override suspend fun invoke(scope: CoroutineScope): Class? =
        viewModel.classRepository.getClassById(viewModel.classId).firstOrNull()
}
