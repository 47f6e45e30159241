package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.util.DemoDataManager
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for the Settings screen
 */
class SettingsViewModel(
    private val preferencesManager: PreferencesManager,
    private val demoDataManager: DemoDataManager
) : ViewModel() {

    // UI State
    private val _uiState = MutableStateFlow<SettingsUiState>(SettingsUiState.Loading)
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    // Expose current language directly as a flow for reactivity
    val currentLanguage: StateFlow<String> = _uiState
        .map {
            when (it) {
                is SettingsUiState.Success -> it.currentLanguage
                else -> LocaleHelper.getLanguage()
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = LocaleHelper.getLanguage()
        )

    init {
        loadSettings()
    }

    /**
     * Load current settings
     */
    private fun loadSettings() {
        viewModelScope.launch {
            _uiState.value = SettingsUiState.Loading
            
            try {
                // The key and the "mr" default must match what LocaleHelper reads and writes under
                // "selected_language".
                val currentLanguage = preferencesManager.getString(
                    "selected_language", 
                    "mr"
                )
                
                val availableLanguages = LocaleHelper.getSupportedLanguages()
                val isDemoMode = demoDataManager.isDemoMode()
                // Load the historical data editing preference
                val allowEditingHistoricalData = preferencesManager.getBoolean("allow_editing_historical_data", false)
                
                _uiState.value = SettingsUiState.Success(
                    currentLanguage = currentLanguage,
                    availableLanguages = availableLanguages,
                    isDemoMode = isDemoMode,
                    allowEditingHistoricalData = allowEditingHistoricalData
                )
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("load_settings_failed", e.message)
                _uiState.value = SettingsUiState.Error(errorMessage)
            }
        }
    }

    /**
     * Set the app language
     */
    fun setLanguage(languageCode: String) {
        val currentState = _uiState.value
        // Language changes are ignored unless settings have loaded, because the supported list
        // comes from the Success state.
        if (currentState !is SettingsUiState.Success) return
        
        // An unsupported code replaces the whole state with Error, so the screen leaves Success
        // until retryOperation reloads.
        if (!currentState.availableLanguages.contains(languageCode)) {
            val errorMessage = getLocalizedErrorMessage("unsupported_language")
            _uiState.value = SettingsUiState.Error(errorMessage)
            return
        }
        
        // Everything after this runs in a coroutine, so the checks above act on the state captured
        // here, and a caller sees no change until the launch body runs.
        viewModelScope.launch {
            // Show loading state
            _uiState.value = currentState.copy(
                isChangingLanguage = true
            )
            
            try {
                // 1. Save the language preference
                preferencesManager.putString("selected_language", languageCode)
                
                // 2. Update app locale
                LocaleHelper.setLanguage(languageCode)
                
                // 3. Report the language change; the screen reloads the settings once it has shown
                // it (a reload here would replace the report before the screen sees it)
                _uiState.value = SettingsUiState.LanguageChangeSuccess(languageCode)
                
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("change_language_failed", e.message)
                _uiState.value = SettingsUiState.Error(errorMessage)
            }
        }
    }
    
    /**
     * Toggle the setting for editing historical attendance data
     */
    fun setAllowEditingHistoricalData(allowed: Boolean) {
        viewModelScope.launch {
            // This write has no try block, so a failure here skips the reload and the state stays
            // as it was.
            preferencesManager.putBoolean("allow_editing_historical_data", allowed)
            loadSettings() // Reload settings to update UI
        }
    }

    /**
     * Get language display name in current app language
     */
    fun getAppLanguageDisplayName(languageCode: String): String {
        // Only "mr" and "en" have names; any other code is shown upper-cased, for example "hi"
        // becomes "HI".
        return when (languageCode) {
            "mr" -> "मराठी"
            "en" -> "English"
            else -> languageCode.uppercase()
        }
    }

    /**
     * Get current language display name
     */
    fun getCurrentLanguageDisplayName(): String {
        return when (val state = _uiState.value) {
            is SettingsUiState.Success -> getAppLanguageDisplayName(state.currentLanguage)
            else -> getAppLanguageDisplayName("en")
        }
    }

    /**
     * Retry loading the settings
     */
    fun retryOperation() {
        loadSettings()
    }

    /**
     * Get localized error messages based on the app's current language
     */
    private fun getLocalizedErrorMessage(errorKey: String, additionalInfo: String? = null): String {
        // Messages follow the locale in force now, which after a language change is already the
        // new language.
        val isMarathi = LocaleHelper.getLanguage() == "mr"
        
        return when (errorKey) {
            "unsupported_language" -> {
                if (isMarathi) "असमर्थित भाषा" else "Unsupported language"
            }
            "load_settings_failed" -> {
                val baseMessage = if (isMarathi) 
                    "सेटिंग्ज लोड करण्यात अयशस्वी: " 
                else 
                    "Failed to load settings: "
                // A null exception message falls back to a localized "Unknown error" instead of
                // printing null.
                baseMessage + (additionalInfo ?: if (isMarathi) "अज्ञात त्रुटी" else "Unknown error")
            }
            "change_language_failed" -> {
                val baseMessage = if (isMarathi) 
                    "भाषा बदलण्यात अयशस्वी: " 
                else 
                    "Failed to change language: "
                baseMessage + (additionalInfo ?: if (isMarathi) "अज्ञात त्रुटी" else "Unknown error")
            }
            else -> {
                // Unknown keys still produce text; a null additionalInfo leaves nothing after the
                // colon.
                if (isMarathi) "अज्ञात त्रुटी: ${additionalInfo ?: ""}" else "Unknown error: ${additionalInfo ?: ""}"
            }
        }
    }

    fun clearDemoData(onComplete: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                demoDataManager.clearDemoData()
                loadSettings() // Reload settings to update UI state
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // onComplete runs whether clearing succeeded or failed, but before the launched
                // reload finishes.
                onComplete()
            }
        }
    }
}
