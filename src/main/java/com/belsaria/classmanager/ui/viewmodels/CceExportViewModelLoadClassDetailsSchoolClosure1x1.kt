/*
 * Fetches the school that owns an already loaded class, using its schoolId. invoke returns the
 * first value emitted by the repository flow, or null if that flow ends without emitting anything.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class CceExportViewModelLoadClassDetailsSchoolClosure1x1(
    private val classEntity: Class,
    private val viewModel: CceExportViewModel
) : suspend (CoroutineScope) -> School? {
    override suspend fun invoke(scope: CoroutineScope): School? =
        viewModel.schoolRepository.getSchoolById(classEntity.schoolId).firstOrNull()
}
