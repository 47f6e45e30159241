package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.flow.FlowCollector

class GradeCollector<T>(private val downstream: FlowCollector<Int>) : FlowCollector<T> {
    // Falls back to grade 1 when no class is present.
    override suspend fun emit(value: T) {
        // The unchecked cast throws ClassCastException if a non-null value that is not a Class
        // arrives.
        downstream.emit((value as Class?)?.grade ?: 1)
    }
}
