/*
 * Holds a view model and a class id, and when invoked reads the class record once, which may come
 * back as null.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class CceExportViewModelGenerateExportWorkbooksBundleClassDeferredClosure1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> Class? {
    override suspend fun invoke(scope: CoroutineScope): Class? {
        // firstOrNull() returns null if the flow completes without emitting, where the first()
        // used by the sibling closures would throw instead.
        return viewModel.classRepository.getClassById(classId).firstOrNull()
    }
}
