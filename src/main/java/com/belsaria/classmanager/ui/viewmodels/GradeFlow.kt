/*
 * Turns a flow of nullable Class values into a flow of grades, emitting 1 whenever the class is
 * null.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GradeFlow(private val source: Flow<Class?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(GradeCollector<Class?>(collector))
    }
}
