/*
 * Discards every emitted Unit, so collecting with it only runs the flow.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal object DashboardViewModelLoadDashboardDataClosure1x2x4 : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
    }
}
