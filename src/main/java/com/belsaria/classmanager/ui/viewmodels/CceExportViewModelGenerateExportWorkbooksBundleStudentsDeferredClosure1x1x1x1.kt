/*
 * Holds a view model and a class id, and when invoked reads the class's active students once from
 * the repository.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelGenerateExportWorkbooksBundleStudentsDeferredClosure1x1x1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<Student> {
    override suspend fun invoke(scope: CoroutineScope): List<Student> {
        // The result is the first emitted list only, so later changes to the roster are not seen.
        return viewModel.studentRepository.getActiveStudentsForClass(classId).first()
    }
}
