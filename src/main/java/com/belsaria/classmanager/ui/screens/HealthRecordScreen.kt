package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.belsaria.classmanager.ui.viewmodels.HealthRecordViewModel

import org.koin.compose.koinInject

// Voyager Screen Definition
data class HealthRecordScreen(
    val studentId: Long
) : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws if this screen is composed outside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        // koinInject resolves the view model from Koin, so it is not scoped to this screen or to
        // studentId.
        val viewModel = koinInject<HealthRecordViewModel>()

        // onBack lambda extracted here to be passed to the UI logic
        val onBack: () -> Unit = remember(navigator) {
            { navigator.pop() }
        }

        // This composable contains the actual UI logic
        HealthRecordScreenContent(
            studentId = studentId,
            viewModel = viewModel,
            onBack = onBack
        )
    }
}
