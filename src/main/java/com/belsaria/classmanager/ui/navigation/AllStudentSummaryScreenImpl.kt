/*
 * Adapts the all-student summary composable into a Voyager screen whose only action is going back.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AllStudentSummaryScreen

data class AllStudentSummaryScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        // Popping returns to whichever screen pushed this one, and it throws if no Navigator is
        // present.
        val navigator = LocalNavigator.currentOrThrow
        AllStudentSummaryScreen(
            onBack = { navigator.pop() }
        )
    }
}
