/*
 * Adapts FamilyInfoScreen to a Voyager Screen for one student; its back callback pops this screen
 * from the current navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.FamilyInfoScreen

internal data class FamilyInfoScreenImpl(val studentId: Long) : Screen {
    @Composable
    override fun Content() {
        // Throws unless composed inside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        FamilyInfoScreen(studentId, onNavigateBack = { navigator.pop() })
    }
}
