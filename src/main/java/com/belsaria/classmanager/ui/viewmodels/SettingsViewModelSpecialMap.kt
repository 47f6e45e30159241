package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.util.LocaleHelper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each settings UI state to the language it currently shows
class SettingsViewModelSpecialMap(
    private val source: Flow<SettingsUiState>
) : Flow<String> {
    /**
     * Cold flow: each collector runs its own collection of the source, and one language string is
     * emitted for every state the source emits, duplicates included.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect { uiState ->
            val language = when (uiState) {
                is SettingsUiState.Success -> uiState.currentLanguage
                is SettingsUiState.LanguageChangeSuccess -> uiState.newLanguage
                else -> LocaleHelper.getLanguage() // Fallback to current app locale
            }
            collector.emit(language)
        }
    }
}
