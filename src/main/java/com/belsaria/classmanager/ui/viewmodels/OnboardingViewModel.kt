/*
 * Drives the onboarding screen. Each action launches a coroutine in viewModelScope and hands
 * persistence to LocaleHelper or DemoDataManager, while two state flows report progress to the UI.
 * The demo path raises the loading flag, loads demo data, saves the completion mark and then sets
 * the completion flag. The fresh path skips the data load.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belsaria.classmanager.util.DemoDataManager
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// ViewModel for Onboarding
class OnboardingViewModel(
    private val preferencesManager: PreferencesManager,
    private val demoDataManager: DemoDataManager,
    private val localeHelper: LocaleHelper
) : ViewModel() {

    /**
     * True only while setupWithDemoData runs. The finally block resets it even when loading
     * throws.
     */
    private val _isLoadingDemoData = MutableStateFlow(false)
    val isLoadingDemoData: StateFlow<Boolean> = _isLoadingDemoData.asStateFlow()

    /**
     * Only the two setup methods set this to true, and only after the completion mark is saved.
     * markOnboardingCompleted alone leaves it false.
     */
    private val _onboardingCompleted = MutableStateFlow(false)
    val onboardingCompleted: StateFlow<Boolean> = _onboardingCompleted.asStateFlow()

    /**
     * Save language preference
     */
    fun saveLanguagePreference(languageCode: String) {
        viewModelScope.launch {
            localeHelper.setLocale(languageCode)
        }
    }

    /**
     * Setup onboarding with demo data
     */
    fun setupWithDemoData(languageCode: String) {
        viewModelScope.launch {
            try {
                _isLoadingDemoData.value = true

                // Load demo data
                demoDataManager.loadDemoData(languageCode)

                // Mark onboarding as completed
                localeHelper.markOnboardingCompleted()

                _onboardingCompleted.value = true
            } catch (e: Exception) {
                // A failed load is only printed. onboardingCompleted stays false, so the UI sees
                // loading end without completion.
                e.printStackTrace()
            } finally {
                _isLoadingDemoData.value = false
            }
        }
    }

    /**
     * Setup onboarding without demo data (fresh start)
     */
    fun setupFresh(languageCode: String) {
        viewModelScope.launch {
            // Mark onboarding as completed
            localeHelper.markOnboardingCompleted()

            _onboardingCompleted.value = true
        }
    }

    /**
     * Mark onboarding as completed
     */
    fun markOnboardingCompleted() {
        viewModelScope.launch {
            localeHelper.markOnboardingCompleted()
        }
    }

    /**
     * Mark terms as accepted
     */
    fun markTermsAccepted() {
        viewModelScope.launch {
            localeHelper.markTermsAccepted()
        }
    }
}
