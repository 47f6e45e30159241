/*
 * Connects the terms composable to Voyager navigation and platform actions. Accepting marks terms
 * and onboarding as done inside a coroutine, then sends the user to the dashboard; the
 * privacy-policy callback behaves differently in read-only mode.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.navigation.DashboardScreenImpl
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.platformActions
import kotlinx.coroutines.launch

data class TermsAndConditionsScreenImpl(val isReadOnly: Boolean = false) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        // remember keeps one platformActions reference across recompositions.
        val actions = remember { platformActions }
        
        TermsAndConditionsScreen(
            isReadOnly = isReadOnly,
            onAccept = {
                scope.launch {
                    // Both marks run before the navigation below.
                    LocaleHelper.markTermsAccepted()
                    LocaleHelper.markOnboardingCompleted()
                    // replaceAll clears the back stack, so Back cannot return to this screen.
                    navigator.replaceAll(DashboardScreenImpl)
                }
            },
            onPrivacyPolicyClick = {
                if (isReadOnly) {
                    // In read-only mode the privacy link just returns to the previous screen.
                    navigator.pop()
                } else {
                    actions.openUrl("about:blank") 
                }
            },
            onBack = { navigator.pop() }
        )
    }
}
