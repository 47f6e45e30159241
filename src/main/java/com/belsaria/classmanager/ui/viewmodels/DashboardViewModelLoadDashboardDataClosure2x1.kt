/*
 * Replaces the dashboard state's recent activities with each emitted list; a null current state
 * yields null from the copy.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.ActivityLog
import kotlinx.coroutines.flow.FlowCollector

internal class DashboardViewModelLoadDashboardDataClosure2x1(private val viewModel: DashboardViewModel) : FlowCollector<List<ActivityLog>> {
    override suspend fun emit(value: List<ActivityLog>) = viewModel.updateState { it?.copy(recentActivities = value) }
}
