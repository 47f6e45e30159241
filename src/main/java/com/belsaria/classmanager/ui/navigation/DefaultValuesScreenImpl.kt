/*
 * Voyager screen that renders DefaultValuesScreen and routes its back action to the navigator's
 * popOrGoToDashboard.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.DefaultValuesScreen

data object DefaultValuesScreenImpl : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Keyed on the navigator, so the same lambda is reused across recompositions until the
        // navigator changes.
        val onBack = remember(navigator) { { navigator.popOrGoToDashboard() } }
        DefaultValuesScreen(onNavigateBack = onBack)
    }
}
