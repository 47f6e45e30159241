/*
 * Cold flow that wraps an upstream student list and passes every emission through
 * StudentsActiveInMonthCollector. Nothing runs until collect is called, and each collection
 * subscribes to upstream again.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StudentsActiveInMonthFlow(
    private val upstream: Flow<List<Student>>,
    private val monthYear: String,
    private val targetAcademicYear: String,
    private val repository: StudentRepository,
    private val classId: Long
) : Flow<List<Student>> {
    override suspend fun collect(collector: FlowCollector<List<Student>>) {
        // A new collector is built per collection, carrying the month, year and class parameters.
        upstream.collect(
            StudentsActiveInMonthCollector(collector, monthYear, targetAcademicYear, repository, classId)
        )
    }
}
