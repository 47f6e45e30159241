/*
 * Hosts RecordNondiScreen as a Voyager destination for one class id, with back mapped to a pop on
 * the current navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.RecordNondiScreen

/**
 * Equality comes from classId, so two instances for the same class compare equal.
 */
data class RecordNondiScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        RecordNondiScreen(
            classId = classId,
            onBack = remember(navigator) { { navigator.pop() } }
        )
    }
}
