/*
 * A cold flow that routes each Subject list from source through SubjectsByTypeCollector, so the
 * collector receives one (subjects, activities) pair per list.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubjectsByTypeFlow(
    private val source: Flow<List<Subject>>
) : Flow<Pair<List<Subject>, List<Subject>>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<Subject>, List<Subject>>>) {
        source.collect(SubjectsByTypeCollector(collector))
    }
}
