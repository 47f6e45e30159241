/*
 * Handles each (entry, student, class) triple by building a cold flow from a suggestions closure
 * and forwarding everything it emits to the downstream collector.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

// Switches to a fresh suggestions flow for each subject entry, student and class combination.
class RecordNondiViewModelSpecialInlinedFlatMapLatestClosure5(private val model: RecordNondiViewModel) :
    suspend (FlowCollector<List<String>>, Triple<NondiSubjectEntry, Student, com.belsaria.classmanager.data.model.Class>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<String>>, triple: Triple<NondiSubjectEntry, Student, com.belsaria.classmanager.data.model.Class>) {
        val entry = triple.first
        val student = triple.second
        val cls = triple.third
        // emitAll suspends until the built flow completes, so suggestions are produced only while
        // this call is active and stop if it is cancelled.
        collector.emitAll(flow(RecordNondiViewModelSuggestionsClosure2x1(entry, model, student, cls)))
    }
}
