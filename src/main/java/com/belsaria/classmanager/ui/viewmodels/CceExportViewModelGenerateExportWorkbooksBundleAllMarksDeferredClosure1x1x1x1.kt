/*
 * Holds a view model and a class id, and when invoked reads the class's test marks once as a
 * snapshot list.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.TestMarks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleAllMarksDeferredClosure1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<TestMarks> {
    override suspend fun invoke(scope: CoroutineScope): List<TestMarks> {
        // first() stops collecting after the first emission, so later changes to the marks are not
        // seen, and a flow that ends without emitting makes it throw.
        return viewModel.testMarksRepository.getMarksForClass(classId).first()
    }
}
