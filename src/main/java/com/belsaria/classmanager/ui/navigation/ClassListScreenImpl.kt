/*
 * Registers the class list as a single-instance Voyager Screen that only shows a placeholder.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

data object ClassListScreenImpl : Screen {

    @Composable
    override fun Content() {
        PlaceholderScreen("Class List Screen")
    }
}
