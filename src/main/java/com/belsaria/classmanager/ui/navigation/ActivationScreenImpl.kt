/*
 * Hosts ActivationScreen in the Voyager stack. It supplies a back action that pops or falls back
 * to the dashboard and an action that opens offline activation.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.ActivationScreen

/**
 * Voyager screen wrapper for [ActivationScreen].
 */
internal data object ActivationScreenImpl : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val onBack = remember(navigator) { { navigator.popOrGoToDashboard() } }
        // The offline screen is pushed on top, so this screen stays beneath it in the stack.
        val onOfflineActivation = remember(navigator) { { navigator.push(OfflineActivationScreenImpl) } }
        ActivationScreen(onBack = onBack, onOfflineActivation = onOfflineActivation)
    }
}
