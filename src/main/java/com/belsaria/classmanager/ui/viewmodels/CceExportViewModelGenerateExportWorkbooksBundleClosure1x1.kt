/*
 * Produces a CceExportDataBundle for one class. invoke ignores its scope argument and runs the
 * nested block in a new coroutineScope, which returns only once every child coroutine in it has
 * finished.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class CceExportViewModelGenerateExportWorkbooksBundleClosure1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> CceExportDataBundle {
    override suspend fun invoke(scope: CoroutineScope): CceExportDataBundle =
        coroutineScope(CceExportViewModelGenerateExportWorkbooksBundleClosure1x1x1(viewModel, classId))
}
