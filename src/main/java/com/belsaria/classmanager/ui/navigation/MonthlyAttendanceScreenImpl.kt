/*
 * Adapts the MonthlyAttendanceScreen composable into a Voyager screen for one class id. Back
 * navigation pops the current navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.MonthlyAttendanceScreen

data class MonthlyAttendanceScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Remembered against the navigator, so the back lambda stays the same across
        // recompositions until the navigator changes.
        val onBack = remember<() -> Unit>(navigator) { { navigator.pop() } }
        MonthlyAttendanceScreen(
            classId,
            0L,
            onBack = onBack,
        )
    }
}
