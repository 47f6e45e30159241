/*
 * Models the settings screen as exactly one of four states: loading, loaded language and mode
 * flags, a finished language change, or an error.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class SettingsUiState {
    object Loading : SettingsUiState()

    /**
     * Omitted flags all default to false.
     */
    data class Success(
        val currentLanguage: String,
        val availableLanguages: List<String>,
        val isChangingLanguage: Boolean = false,
        val isDemoMode: Boolean = false,
        val allowEditingHistoricalData: Boolean = false
    ) : SettingsUiState()

    data class LanguageChangeSuccess(
        val newLanguage: String
    ) : SettingsUiState()

    data class Error(
        val message: String
    ) : SettingsUiState()
}
