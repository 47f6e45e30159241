/*
 * Adapts GradeCardScreen to a Voyager Screen keyed by class id; back navigation pops it from the
 * navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.GradeCardScreen

internal data class GradeCardScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The trailing lambda pops back to the previous screen.
        GradeCardScreen(classId) { navigator.pop() }
    }
}
