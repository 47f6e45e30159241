package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Sorts students by numeric roll number; non-numeric roll numbers go last.
internal class RecordNondiViewModelStudentsMapFlow(private val source: Flow<List<Student>>) : Flow<List<Student>> {
    override suspend fun collect(collector: FlowCollector<List<Student>>) {
        // Example: rolls "3", "12", "A" sort as 3, 12, A; ties keep source order because sortedBy
        // is stable.
        source.collect { active -> collector.emit(active.sortedBy { it.rollNo.toIntOrNull() ?: Int.MAX_VALUE }) }
    }
}
