package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the CCE report data each time a value is emitted; the emitted String itself is not used.
 */
internal class CceViewModelClosure1x1<T>(private val viewModel: CceViewModel) : FlowCollector<String> {
    /**
     * emit suspends until the reload finishes, so the upstream flow does not deliver its next
     * value before then.
     */
    override suspend fun emit(value: String) {
        viewModel.loadCceReportDataInternal()
    }
}
