/*
 * Adapts the settings screen to Voyager. Back calls popOrGoToDashboard, and activation pushes the
 * activation screen. A language change goes first to LocaleHelper and then to the window-level
 * callback read from LocalLanguageChanged.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.SettingsScreen
import com.belsaria.classmanager.util.LocaleHelper

data object SettingsScreenImpl : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val onBack = remember(navigator) {
            { navigator.popOrGoToDashboard(); Unit }
        }
        val onActivation = remember(navigator) {
            { navigator.push(ActivationScreenImpl); Unit }
        }
        // The window's callback is passed down by AppNavigation; it rebuilds the tree in the new
        // language.
        val onAppLanguageChanged = LocalLanguageChanged.current
        // Keyed on the provided callback, so a new callback from LocalLanguageChanged replaces the
        // stored lambda. setLanguage runs before the callback, so the helper already has the new
        // language when the rebuild is triggered.
        val onLanguageChanged = remember(onAppLanguageChanged) {
            { newLang: String -> LocaleHelper.setLanguage(newLang); onAppLanguageChanged(newLang) }
        }
        SettingsScreen(
            onBack = onBack,
            onActivation = onActivation,
            onLanguageChanged = onLanguageChanged
        )
    }
}
