package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.HealthRecord

/**
 * State of one student's health records; isLoading marks an add or delete running over the records
 * already shown.
 */
sealed class HealthRecordUiState {
    object Loading : HealthRecordUiState()
    /**
     * isLoading defaults to false, so a plain Success(list) means nothing is running.
     */
    data class Success(val healthRecords: List<HealthRecord>, val isLoading: Boolean = false) : HealthRecordUiState()
    data class Error(val message: String) : HealthRecordUiState()
}
