package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// flatMapLatest over the current class id: emits the class's active students, or an empty list.
internal class SpecialStudentsTransform(private val viewModel: RecordNondiViewModel) : suspend (FlowCollector<List<Student>>, Long?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<Student>>, classId: Long?) {
        // A null id emits one empty list, so students from an earlier class are not left shown.
        val flow: Flow<List<Student>> = if (classId != null) RecordNondiViewModelStudentsMapFlow(viewModel.studentRepository.getActiveStudentsForClass(classId)) else flowOf(emptyList())
        collector.emitAll(flow)
    }
}
