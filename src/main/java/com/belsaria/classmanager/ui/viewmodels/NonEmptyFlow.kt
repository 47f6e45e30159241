package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that maps each list emitted by another flow to whether that list is non-empty
 */
class NonEmptyFlow(private val upstream: Flow<*>) : Flow<Boolean> {
    /**
     * Each collection subscribes to upstream afresh, so the flow stays cold and emits one Boolean
     * per upstream list.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val flowCollector = com.belsaria.classmanager.ui.viewmodels.NonEmptyFlowCollector(collector)
        upstream.collect(flowCollector)
    }
}
