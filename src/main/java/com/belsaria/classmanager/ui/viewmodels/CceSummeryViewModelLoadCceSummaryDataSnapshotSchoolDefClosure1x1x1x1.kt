package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

// Loads the school of the given class, or null when there is no class.
internal class CceSummeryViewModelLoadCceSummaryDataSnapshotSchoolDefClosure1x1x1x1(
    private val classEntity: Class?,
    private val viewModel: CceSummeryViewModel
) : suspend (CoroutineScope) -> School? {
    /**
     * Null when the class is missing or has no schoolId; the repository is then never queried.
     */
    override suspend fun invoke(scope: CoroutineScope): School? = classEntity?.schoolId?.let { schoolId ->
        viewModel.schoolRepository.getSchoolById(schoolId).firstOrNull()
    }
}
