/*
 * Marks students as loading, then asks the student and test view models to load this class's
 * students, class details and tests, all keyed by the same class id.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.ui.viewmodels.StudentViewModel
import com.belsaria.classmanager.ui.viewmodels.TestViewModel
import kotlinx.coroutines.CoroutineScope

internal class ClassScreenClassScreenClosure2x1(
    private val studentViewModel: StudentViewModel,
    private val classId: Long,
    private val testViewModel: TestViewModel,
    private val isLoadingStudents: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Raised before the loads start; nothing in this block lowers it again.
        isLoadingStudents.value = true
        studentViewModel.getStudentsForClass(classId)
        studentViewModel.loadClassDetails(classId)
        testViewModel.loadTestsForClass(classId)
    }
}
