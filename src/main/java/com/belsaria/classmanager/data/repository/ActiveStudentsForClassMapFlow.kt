/*
 * Collecting this flow collects upstream through a new ActiveStudentsForClassMapCollector, so each
 * upstream list reaches the caller merged with history for classInfo's year.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveStudentsForClassMapFlow(
    private val upstream: Flow<List<Student>>,
    private val repository: StudentRepository,
    private val classId: Long,
    private val classInfo: Class
) : Flow<List<Student>> {
    override suspend fun collect(collector: FlowCollector<List<Student>>) {
        upstream.collect(ActiveStudentsForClassMapCollector(collector, repository, classId, classInfo))
    }
}
