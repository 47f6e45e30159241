/*
 * Holds the activity-log screen state. A repository stream fills the unfiltered list, and each
 * filter setter rebuilds the filtered list from that list inside one atomic state update. New
 * emissions are filtered again with the current search query and entity type, so the user's
 * filters persist as the logs change.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.ActivityLog
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RecentActivitiesViewModel(
    private val activityLogRepository: ActivityLogRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(RecentActivitiesState())
    val uiState: StateFlow<RecentActivitiesState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Collection lasts as long as the ViewModel. Each emission replaces allLogs and clears
            // isLoading. The repository is asked with a limit of 200.
            activityLogRepository.getRecentLogs(200).collect { logs ->
                _uiState.update { state ->
                    val filtered = applyFilters(logs, state.searchQuery, state.entityTypeFilter)
                    state.copy(allLogs = logs, filteredLogs = filtered, isLoading = false)
                }
            }
        }
    }

    fun setSearchQuery(query: String) {
        _uiState.update { state ->
            val filtered = applyFilters(state.allLogs, query, state.entityTypeFilter)
            state.copy(searchQuery = query, filteredLogs = filtered)
        }
    }

    fun setEntityTypeFilter(entityType: String?) {
        _uiState.update { state ->
            val filtered = applyFilters(state.allLogs, state.searchQuery, entityType)
            state.copy(entityTypeFilter = entityType, filteredLogs = filtered)
        }
    }

    fun selectLog(log: ActivityLog?) {
        // Passing null clears the selection.
        _uiState.update { it.copy(selectedLog = log) }
    }

    private fun applyFilters(
        logs: List<ActivityLog>,
        query: String,
        entityType: String?
    ): List<ActivityLog> {
        // The entity type must match exactly, and null turns that filter off. The query matches
        // case-insensitively in the label, action or type, and a blank query keeps every log; for
        // example, "ex" keeps a log labelled "Exam".
        return logs
            .filter { entityType == null || it.entityType == entityType }
            .filter {
                query.isBlank() ||
                it.entityLabel.contains(query, ignoreCase = true) ||
                it.actionType.contains(query, ignoreCase = true) ||
                it.entityType.contains(query, ignoreCase = true)
            }
    }
}
