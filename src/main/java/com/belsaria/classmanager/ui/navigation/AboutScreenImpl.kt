/*
 * Connects the Voyager navigation stack to the AboutScreen composable by building its four
 * callbacks. Back pops or falls back to the dashboard, and the terms action pushes a read-only
 * terms screen. Link clicks go straight to platformActions.openUrl, and email clicks use the same
 * call.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AboutScreen
import com.belsaria.classmanager.ui.screens.TermsAndConditionsScreenImpl
import com.belsaria.classmanager.util.PlatformActions
import com.belsaria.classmanager.util.platformActions

/**
 * Voyager Screen implementation for the About screen.
 *
 * This internal object wraps the actual [AboutScreen] composable,
 * injecting platform-specific actions (like opening URLs or mail clients) via
 * [platformActions].
 */
internal data object AboutScreenImpl : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Keyed remember with no keys reads the top-level value once and keeps it for the life of
        // this composition.
        val platformActions = remember { platformActions }
        // Keyed on navigator, so the same lambda is reused across recompositions until the
        // navigator instance changes.
        val onBack = remember(navigator) { { navigator.popOrGoToDashboard() } }
        val onTermsClick = remember(navigator) { { navigator.push(TermsAndConditionsScreenImpl(isReadOnly = true)) } }
        val onLinkClick = remember(platformActions) { { url: String -> platformActions.openUrl(url) } }
        // An address x is opened as the URI mailto:x, so the platform's mail handler takes it.
        val onEmailClick = remember(platformActions) { { email: String -> platformActions.openUrl("mailto:$email") } }

        AboutScreen(
            onBack = onBack,
            onTermsClick = onTermsClick,
            onLinkClick = onLinkClick,
            onEmailClick = onEmailClick
        )
    }
}
