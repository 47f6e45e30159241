package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentFullData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

/**
 * Passes each list of students on as their export rows, built by [mapToExportList].
 */
class StudentsForExportCollector(
    private val downstream: FlowCollector<List<StudentFullData>>,
    private val repository: StudentRepository
) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        // Wraps the one list in a flow so the flow-based mapToExportList can be reused. first()
        // takes its single result.
        downstream.emit(flowOf(value).mapToExportList(repository).first())
    }
}
