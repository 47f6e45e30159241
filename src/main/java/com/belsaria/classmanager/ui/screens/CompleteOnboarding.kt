/*
 * Suspend callback that finishes onboarding: it records terms acceptance and onboarding completion
 * through LocaleHelper, then resets the Voyager navigator so the dashboard is its only screen.
 */
package com.belsaria.classmanager.ui.screens

import cafe.adriel.voyager.navigator.Navigator

import com.belsaria.classmanager.ui.navigation.DashboardScreenImpl
import com.belsaria.classmanager.util.LocaleHelper

import kotlinx.coroutines.CoroutineScope

/** Writes all onboarding flags, then replaces the nav stack with Dashboard. */
internal class LanguageOnboardingScreenLanguageOnboardingScreenClosure2x1x4x1x1x1(
    private val navigator: Navigator,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LocaleHelper.markTermsAccepted()
        LocaleHelper.markOnboardingCompleted()
        // Runs only after both flags are stored; replaceAll leaves no onboarding screen to go back
        // to.
        navigator.replaceAll(DashboardScreenImpl)
    }
}
