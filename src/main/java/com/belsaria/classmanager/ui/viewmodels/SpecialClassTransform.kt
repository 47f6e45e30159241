package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// flatMapLatest over the current class id: emits the class, or null when no id is set.
internal class SpecialClassTransform(private val viewModel: RecordNondiViewModel) : suspend (FlowCollector<Class?>, Long?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Class?>, classId: Long?) {
        // A null id yields a single null, so the class slot clears instead of keeping the old
        // class.
        val flow: Flow<Class?> = if (classId != null) viewModel.classRepository.getClassById(classId) else flowOf(null)
        collector.emitAll(flow)
    }
}
