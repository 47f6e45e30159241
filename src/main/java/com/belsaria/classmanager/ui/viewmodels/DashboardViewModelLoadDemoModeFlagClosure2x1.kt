/*
 * Copies each emitted demo-mode flag into the dashboard state; a null state yields null.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class DashboardViewModelLoadDemoModeFlagClosure2x1(private val viewModel: DashboardViewModel) : FlowCollector<Boolean> {
	override suspend fun emit(value: Boolean) = viewModel.updateState { it?.copy(isDemoMode = value) }
}
