/*
 * Turns one (subjects, class) pair into a run of subject-entry lists by building an inner flow
 * from the pair, the view model and classId, then forwarding everything that flow emits.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Subject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Latest-only transform step: for every (subjects, class) pair, emits the
 * subject entries built for that class.
 */
class RecordNondiViewModelSubjectEntriesLambdaInlinedFlatMapLatestClosure0x1(
    private val model: RecordNondiViewModel,
    private val classId: Long
) : suspend (FlowCollector<List<NondiSubjectEntry>>, Pair<List<Subject>, Class?>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<List<NondiSubjectEntry>>,
        pair: Pair<List<Subject>, Class?>
    ) {
        val subjects = pair.first
        val clazz = pair.second
        // emitAll suspends until the inner flow completes, so this call returns only after all of
        // its lists have been forwarded.
        collector.emitAll(
            flow(RecordNondiViewModelSubjectEntriesClosure1x2x1(clazz, model, classId, subjects))
        )
    }
}
