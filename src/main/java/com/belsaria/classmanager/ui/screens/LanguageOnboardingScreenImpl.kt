package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

// ── Onboarding screen as a Voyager Screen ─────────────────────────────────────
//
// This Screen can be pushed onto the Voyager BackStack to show the language
// selection onboarding step.

data object LanguageOnboardingScreenImpl : Screen {

    @Composable
    override fun Content() {
        // Declared as a data object, so every push of this screen is the same instance; the actual
        // UI lives in the composable it delegates to.
        LanguageOnboardingScreen()
    }
}
