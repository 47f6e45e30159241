package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentFullData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes each value of the source flow through a mapping collector
 * to emit lists of [StudentFullData] for export.
 */
class StudentsForExportFlow(
    private val flow: Flow<List<Student>>,
    private val repository: StudentRepository
) : Flow<List<StudentFullData>> {
    /**
     * Cold flow: each collect call subscribes to the source anew, so every collector gets its own
     * mapping pass over the student lists.
     */
    override suspend fun collect(collector: FlowCollector<List<StudentFullData>>) {
        // Only this wrapper collector sees the source lists; the downstream collector only
        // receives what the repository-backed mapping emits.
        flow.collect(StudentsForExportCollector(collector, repository))
    }
}
