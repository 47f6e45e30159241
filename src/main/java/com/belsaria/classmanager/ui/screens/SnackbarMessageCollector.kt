/*
 * Collects a flow of strings and shows each one as a short snackbar; each emit suspends until that
 * snackbar is dismissed.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarMessageCollector(private val snackbarHostState: SnackbarHostState) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(value, duration = SnackbarDuration.Short)
    }
}
