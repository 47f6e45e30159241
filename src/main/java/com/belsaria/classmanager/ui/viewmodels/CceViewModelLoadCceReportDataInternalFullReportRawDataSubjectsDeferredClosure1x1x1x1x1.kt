/*
 * Reads the subject list for the view model's class, taking only the first emission of the
 * repository flow.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceViewModelLoadCceReportDataInternalFullReportRawDataSubjectsDeferredClosure1x1x1x1x1(
    private val viewModel: CceViewModel
) : suspend (CoroutineScope) -> List<Subject> {
    /**
     * first suspends until a value arrives and throws if the flow ends empty.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Subject> =
        viewModel.subjectRepository.getSubjectsForClass(viewModel.classId).first()
}
