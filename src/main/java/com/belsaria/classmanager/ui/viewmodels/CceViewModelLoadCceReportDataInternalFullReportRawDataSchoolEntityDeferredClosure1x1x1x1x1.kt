/*
 * Fetches the school that owns a given class by taking one value from the school repository's
 * flow.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class CceViewModelLoadCceReportDataInternalFullReportRawDataSchoolEntityDeferredClosure1x1x1x1x1(
    private val classEntity: Class?,
    private val viewModel: CceViewModel
) : suspend (CoroutineScope) -> School? {
    override suspend fun invoke(scope: CoroutineScope): School? {
        // A null class yields null without querying the repository, so callers get null for both a
        // missing class and a missing school.
        return if (classEntity != null) {
            viewModel.schoolRepository.getSchoolById(classEntity.schoolId).firstOrNull()
        } else {
            null
        }
    }
}
