/*
 * Loads the tests of the view model's class for one semester, chosen by a key fixed at
 * construction.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * The key is captured when this object is built, so a later change to the selection does not alter
 * this query.
 */
internal class CceViewModelLoadCceReportDataInternalFullReportRawDataTestsDeferredClosure1x1x1x1x1(
    private val viewModel: CceViewModel,
    private val currentSelectedSemesterKey: String
) : suspend (CoroutineScope) -> List<Test> {
    override suspend fun invoke(scope: CoroutineScope): List<Test> =
        viewModel.testRepository.getTestsForClassBySemester(viewModel.classId, currentSelectedSemesterKey).first()
}
