/*
 * Builds one CceSummeryViewModel.SummarySnapshot by running the view model's loads as concurrent
 * child coroutines. Five loads start at once, the class result is awaited and passed to a sixth,
 * the school load, and the snapshot is assembled from all six values.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class CceSummeryViewModelLoadCceSummaryDataSnapshotClosure1x1(
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> CceSummeryViewModel.SummarySnapshot {

    /**
     * Within coroutineScope, a failure in any child cancels the others and is rethrown, and the
     * call returns only after every child finishes.
     */
    override suspend fun invoke(scope: CoroutineScope): CceSummeryViewModel.SummarySnapshot = coroutineScope {
        val sDef = async(block = CceSummeryViewModelLoadCceSummaryDataSnapshotSDefClosure1x1x1x1(viewModel))
        val subDef = async(block = CceSummeryViewModelLoadCceSummaryDataSnapshotSubDefClosure1x1x1x1(viewModel))
        val tDef = async(block = CceSummeryViewModelLoadCceSummaryDataSnapshotTDefClosure1x1x1x1(viewModel))
        val mDef = async(block = CceSummeryViewModelLoadCceSummaryDataSnapshotMDefClosure1x1x1x1(viewModel))
        val cDef = async(block = CceSummeryViewModelLoadCceSummaryDataSnapshotCDefClosure1x1x1x1(viewModel))
        // The school lookup depends on the class, so the class is awaited first.
        val classEntity = cDef.await()
        val schoolDef = async(
            block = CceSummeryViewModelLoadCceSummaryDataSnapshotSchoolDefClosure1x1x1x1(classEntity, viewModel)
        )
        // Arguments must follow the SummarySnapshot constructor order; the class value already
        // awaited is passed directly.
        CceSummeryViewModel.SummarySnapshot(
            sDef.await(),
            subDef.await(),
            tDef.await(),
            mDef.await(),
            classEntity,
            schoolDef.await()
        )
    }
}
