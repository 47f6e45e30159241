/*
 * Adapts FinancialInfoScreen to a Voyager Screen for one student; the back callback removes this
 * entry from the navigator's stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.FinancialInfoScreen

/**
 * Data class: equal studentId means equal screens.
 */
internal data class FinancialInfoScreenImpl(val studentId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        FinancialInfoScreen(studentId, onNavigateBack = { navigator.pop() })
    }
}
