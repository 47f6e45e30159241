package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.DemoDataManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val schoolRepository: SchoolRepository,
    val classRepository: ClassRepository,
    val studentRepository: StudentRepository,
    private val activityLogRepository: ActivityLogRepository,
    private val demoDataManager: DemoDataManager
) : BaseViewModel<DashboardState, Unit>() {

    init {
        // Seeds a non-null state first, because the later updateState calls use it?.copy and would
        // otherwise have nothing to copy.
        _uiState.value = DashboardState()
        loadDashboardData()
        loadDemoModeFlag()
    }

    /**
     * Reads the demo-mode value once, then collects its flow so the state
     * follows later changes.
     */
    private fun loadDemoModeFlag() {
        // One-shot read; the result is not stored
        viewModelScope.launch {
            try {
                // The returned value is discarded and failures are ignored; the flow collected
                // below is what drives the state.
                demoDataManager.isDemoMode()
            } catch (_: Exception) { /* best-effort */ }
        }
        // Live flow collection for ongoing changes
        viewModelScope.launch {
            demoDataManager.isDemoModeFlow.collect(DashboardViewModelLoadDemoModeFlagClosure2x1(this@DashboardViewModel))
        }
    }

    /**
     * Re-reads the demo-mode value and updates the state with it.
     */
    fun refreshDemoMode() {
        viewModelScope.launch {
            try {
                val isDemo = demoDataManager.isDemoMode()
                // If the state is null, the safe call leaves it unchanged.
                updateState { it?.copy(isDemoMode = isDemo) }
            } catch (_: Exception) { /* best-effort */ }
        }
    }

    fun clearDemoData(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                demoDataManager.clearDemoData()
                // Demo mode is cleared in the state only after clearDemoData returns without
                // throwing.
                updateState { it?.copy(isDemoMode = false) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The callback runs whether clearing succeeded or failed, so callers can always
                // dismiss progress UI.
                onComplete()
            }
        }
    }

    private fun loadDashboardData() {
        // Load school and stats
        viewModelScope.launch {
            // Falls back to a fresh loading state in case the state is still null.
            updateState { it?.copy(isLoading = true, error = null) ?: DashboardState(isLoading = true) }
            try {
                // collectLatest ends the last school's class and student collection when the schools change.
                schoolRepository.getAllSchools()
                    .collectLatest(DashboardViewModelLoadDashboardDataClosure1x2(this@DashboardViewModel)::emit)
            } catch (e: Exception) {
                // The error may be null when the exception carries no message; loading still ends.
                updateState { it?.copy(isLoading = false, error = e.message) }
            }
        }

        // Load the 10 most recent activity logs
        viewModelScope.launch {
            try {
                activityLogRepository.getRecentLogs(limit = 10)
                    .collect(DashboardViewModelLoadDashboardDataClosure2x1(this@DashboardViewModel))
            } catch (_: Exception) { /* best-effort */ }
        }
    }

    /**
     * With Unit as the event type there is nothing to dispatch.
     */
    override fun onEvent(event: Unit) {
        when (event) {
            // No events for now
        }
    }
}
