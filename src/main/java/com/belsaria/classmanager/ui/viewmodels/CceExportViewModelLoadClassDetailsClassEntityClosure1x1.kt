/*
 * Looks up a class by id for the export screen. invoke takes the first value emitted by the
 * repository flow, and returns null if the flow completes without emitting.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class CceExportViewModelLoadClassDetailsClassEntityClosure1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> Class? {
    override suspend fun invoke(scope: CoroutineScope): Class? =
        viewModel.classRepository.getClassById(classId).firstOrNull()
}
