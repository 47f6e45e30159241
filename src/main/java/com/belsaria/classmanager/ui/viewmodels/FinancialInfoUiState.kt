/*
 * Lists the UI states for financial info: loading, loaded data with an optional saving flag, a
 * finished save with a message, or an error.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.FinancialInfo

sealed class FinancialInfoUiState {
    object Loading : FinancialInfoUiState()
    /**
     * financialInfo may be null, and isSaving stays false unless a caller sets it.
     */
    data class Success(val financialInfo: FinancialInfo?, val isSaving: Boolean = false) : FinancialInfoUiState()
    data class SaveSuccess(val message: String) : FinancialInfoUiState()
    data class Error(val message: String) : FinancialInfoUiState()
}
