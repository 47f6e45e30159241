/*
 * Loads a class's active students as a one-time snapshot. invoke takes the first list the
 * repository flow emits, and first() throws NoSuchElementException if the flow ends without
 * emitting.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CceExportViewModelLoadClassDetailsStudentsClosure1x1(
    private val viewModel: CceExportViewModel,
    private val classId: Long
) : suspend (CoroutineScope) -> List<Student> {
    override suspend fun invoke(scope: CoroutineScope): List<Student> =
        viewModel.studentRepository.getActiveStudentsForClass(classId).first()
}
