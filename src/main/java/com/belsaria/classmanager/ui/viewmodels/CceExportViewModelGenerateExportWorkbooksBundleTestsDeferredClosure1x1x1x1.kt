/*
 * Holds a view model and a class id, and when invoked reads the class's tests once, from the first
 * list that the repository flow emits.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleTestsDeferredClosure1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<Test> {
    override suspend fun invoke(scope: CoroutineScope): List<Test> {
        return viewModel.testRepository.getTestsForClass(classId).first()
    }
}
