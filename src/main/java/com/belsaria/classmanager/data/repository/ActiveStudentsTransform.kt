/*
 * Turns an optional class into a stream of student lists: it builds a StudentsActiveInMonthFlow
 * from the class's students, the month and the class's academic year, then emits every list from
 * that flow into the given collector.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ActiveStudentsTransform(
    private val repository: StudentRepository,
    private val classId: Long,
    private val monthYear: String
) {
    suspend operator fun invoke(collector: FlowCollector<List<Student>>, cls: Class?) {
        // When cls is null, the academic year argument falls back to an empty string rather than
        // skipping the lookup.
        val activeFlow = StudentsActiveInMonthFlow(
            repository.studentDao.getAllStudentsForClass(classId),
            monthYear,
            cls?.academicYear ?: "",
            repository,
            classId
        )
        // emitAll suspends until activeFlow completes, so invoke returns only after every list has
        // been forwarded.
        collector.emitAll(activeFlow)
    }
}
