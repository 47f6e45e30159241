/*
 * For each active-student list it receives, fetches the class's historical students for the
 * class's academic year and emits the merged list downstream.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveStudentsForClassMapCollector(
    private val downstream: FlowCollector<List<Student>>,
    private val repository: StudentRepository,
    private val classId: Long,
    private val classInfo: Class
) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        val activeStudents = value
        val historicalStudents = repository.historyRepository.getHistoricalStudentsForClass(classId, classInfo.academicYear)
        // distinctBy keeps first occurrences, so active ids [1,2] plus historical [2,3] emit
        // [1,2,3], with student 2 taken from the active list.
        downstream.emit((activeStudents + historicalStudents).distinctBy { it.id })
    }
}
