/*
 * On a flow failure, stores the exception's message as the dashboard error and ends loading; the
 * collector is ignored.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class DashboardViewModelLoadDashboardDataClosure1x2x3(
    private val viewModel: DashboardViewModel,
) : suspend (FlowCollector<Unit>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Unit>, e: Throwable) {
        viewModel.updateState { it?.copy(error = e.message, isLoading = false) }
    }
}
