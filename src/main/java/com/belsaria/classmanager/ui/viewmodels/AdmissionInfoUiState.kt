/*
 * Models the admission info screen's states: loading, loaded data with a saving flag, a save
 * confirmation, or an error, each carrying its message.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AdmissionInfo

sealed class AdmissionInfoUiState {
    object Loading : AdmissionInfoUiState()
    data class Success(val admissionInfo: AdmissionInfo?, val isSaving: Boolean = false) : AdmissionInfoUiState()
    data class SaveSuccess(val message: String) : AdmissionInfoUiState()
    data class Error(val message: String) : AdmissionInfoUiState()
}
