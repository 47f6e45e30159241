/*
 * Holds the screen state for the recent activity log, with its search text, type filter and
 * selected entry.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.ActivityLog

/**
 * The defaults start in a loading state, with no logs, no selection and no filter.
 */
data class RecentActivitiesState(
    val allLogs: List<ActivityLog> = emptyList(),
    val filteredLogs: List<ActivityLog> = emptyList(),
    val selectedLog: ActivityLog? = null,
    val searchQuery: String = "",
    val entityTypeFilter: String? = null,
    val isLoading: Boolean = true
)
