package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that ignores every emitted value; used only to run the flow.
 */
object TestSummaryViewModelLoadScreenDataClosure2x5 : FlowCollector<Unit> {
    /**
     * Values are discarded because only the collection side effects matter.
     */
    override suspend fun emit(value: Unit) {
        // Do nothing
    }
}
