/*
 * Suspending function that reads the view model's current class once from the class repository.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class CceViewModelLoadCceReportDataInternalFullReportRawDataClassEntityDeferredClosure1x1x1x1x1(
    private val viewModel: CceViewModel
) : suspend (CoroutineScope) -> Class? {
    /**
     * firstOrNull takes a single snapshot and yields null if the flow completes without emitting;
     * the scope argument is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): Class? =
        viewModel.classRepository.getClassById(viewModel.classId).firstOrNull()
}
