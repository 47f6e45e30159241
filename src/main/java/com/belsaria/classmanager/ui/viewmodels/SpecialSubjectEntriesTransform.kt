package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

// flatMapLatest over the current class id: builds the subject entries from the class's
// subjects and the class itself, or emits an empty list.
internal class SpecialSubjectEntriesTransform(private val viewModel: RecordNondiViewModel) : suspend (FlowCollector<List<NondiSubjectEntry>>, Long?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<NondiSubjectEntry>>, classId: Long?) {
        val flow: Flow<List<NondiSubjectEntry>> = if (classId != null) {
            // Either source changing rebuilds the entries, and transformLatest drops an unfinished
            // build when newer input arrives.
            combine(
                viewModel.subjectRepository.getSubjectsForClass(classId),
                viewModel.classRepository.getClassById(classId),
                RecordNondiViewModelSubjectEntriesClosure1x1()
            ).transformLatest(RecordNondiViewModelSubjectEntriesLambdaInlinedFlatMapLatestClosure0x1(viewModel, classId))
        } else flowOf(emptyList())
        // A null id emits one empty list, so the previous class's entries are cleared.
        collector.emitAll(flow)
    }
}
