/*
 * A cold flow: each call to collect runs the active-student flow through a ClassStudentsCollector,
 * so the caller gets every list merged with the class's history.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ClassStudentsFlow(
    private val active: Flow<List<Student>>,
    private val repository: StudentRepository,
    private val classId: Long,
    private val cls: Class
) : Flow<List<Student>> {
    override suspend fun collect(collector: FlowCollector<List<Student>>) {
        // Nothing is queried until collect is called, and each collection starts a fresh
        // collection of active.
        active.collect(ClassStudentsCollector(collector, repository, classId, cls))
    }
}
