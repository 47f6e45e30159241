/*
 * Wraps a downstream collector so that each student list it receives is merged with the class's
 * historical students for the class's academic year before being passed on.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

internal class ClassStudentsCollector(
    private val downstream: FlowCollector<List<Student>>,
    private val repository: StudentRepository,
    private val classId: Long,
    private val classInfo: Class
) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        // Fetched again on each emission, so every upstream list costs one history lookup.
        val historyStudents = repository.historyRepository.getHistoricalStudentsForClass(classId, classInfo.academicYear)
        // Current students first, then students from the class history; one entry per id
        val merged = (value + historyStudents).distinctBy { it.id }
        downstream.emit(merged)
    }
}
