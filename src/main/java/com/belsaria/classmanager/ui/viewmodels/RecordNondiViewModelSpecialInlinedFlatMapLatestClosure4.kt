package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// Switches to the anecdotal records of the selected student and semester, or an empty list when no student is selected.
class RecordNondiViewModelSpecialInlinedFlatMapLatestClosure4(private val model: RecordNondiViewModel) :
    suspend (FlowCollector<List<AnecdotalRecord>>, Pair<Student?, String>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<AnecdotalRecord>>, pair: Pair<Student?, String>) {
        val student = pair.first
        val semester = pair.second
        // A null student yields one empty list instead of an empty flow, so the screen clears
        // rather than keeping the previous student's records.
        val flow: Flow<List<AnecdotalRecord>> = if (student != null) model.anecdotalRepo.getAllForStudentAndSemester(student.id, semester) else flowOf(emptyList<AnecdotalRecord>())
        // Suspends until the chosen flow completes or a newer pair cancels it.
        collector.emitAll(flow)
    }
}
