/*
 * Argument-free Voyager screen for offline activation whose back action comes from the current
 * navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

data object OfflineActivationScreenImpl : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Calls popOrGoToDashboard rather than a plain pop, and is rebuilt only when navigator
        // changes.
        val navigateBack = remember(navigator) { { navigator.popOrGoToDashboard() } }
        OfflineActivationScreenContent(onNavigateBack = navigateBack)
    }
}
