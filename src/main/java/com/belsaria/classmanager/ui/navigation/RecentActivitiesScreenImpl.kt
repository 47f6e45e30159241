/*
 * Hosts RecentActivitiesScreen as a Voyager destination with no parameters, whose back callback
 * calls popOrGoToDashboard on the current navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.RecentActivitiesScreen

/**
 * As a data object it has a single instance, so every use of this screen refers to the same value.
 */
data object RecentActivitiesScreenImpl : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        RecentActivitiesScreen(
            onBack = remember(navigator) {
                { navigator.popOrGoToDashboard() }
            }
        )
    }
}
