/*
 * Keeps the class roster state sorted by roll number each time a list arrives.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

class StudentViewModelGetStudentsForClassClosure1x1(private val viewModel: StudentViewModel) : FlowCollector<List<Student>> {
    /**
     * Roll numbers 10, 2 and A sort as 2, 10, A, where text order would put 10 first. The sort is
     * stable, so equal keys keep their emitted order.
     */
    override suspend fun emit(value: List<Student>) {
        // Non-numeric roll numbers sort last
        viewModel._studentsInClass.value =
            value.sortedBy { it.rollNo.toIntOrNull() ?: Int.MAX_VALUE }
    }
}
