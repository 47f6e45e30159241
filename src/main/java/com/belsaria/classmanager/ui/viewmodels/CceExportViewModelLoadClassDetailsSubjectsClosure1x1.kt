/*
 * Loads a class's subjects once through first(), which throws if the flow ends empty. It then
 * drops any subject whose subjectType is ACTIVITY or whose name CceLogicRules.isActivity flags, so
 * failing either test alone is enough to exclude it.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.util.CceLogicRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelLoadClassDetailsSubjectsClosure1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<Subject> {
    // Activity subjects are left out of the export
    override suspend fun invoke(scope: CoroutineScope): List<Subject> =
        viewModel.subjectRepository.getSubjectsForClass(classId).first().filter { it.subjectType != "ACTIVITY" && !CceLogicRules.isActivity(it.name) }
}
