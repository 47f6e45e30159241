/*
 * Turns a flow of lists into a flow of booleans, one per list, each telling whether it is
 * non-empty.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyFlow(private val source: Flow<List<*>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NonEmptyCollector<List<*>>(collector))
    }
}
