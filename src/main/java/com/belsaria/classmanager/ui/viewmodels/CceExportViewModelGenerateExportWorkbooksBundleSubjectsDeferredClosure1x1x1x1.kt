/*
 * Holds a view model and a class id, and when invoked reads the class's subjects once and returns
 * only those that pass the filter below.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.util.CceLogicRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleSubjectsDeferredClosure1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<Subject> {
    // Activity subjects are left out of the export.
    override suspend fun invoke(scope: CoroutineScope): List<Subject> {
        return viewModel.subjectRepository.getSubjectsForClass(classId).first().filterNot {
            // A subject is dropped if either check matches: its type string equals "ACTIVITY"
            // exactly, case-sensitive, or CceLogicRules.isActivity accepts its name; for example,
            // a subject typed "ACTIVITY" is dropped whatever its name is.
            it.subjectType == "ACTIVITY" || CceLogicRules.isActivity(it.name)
        }
    }
}
