/*
 * Shows each string collected from a flow as a short snackbar with no action label and no dismiss
 * button. Because showSnackbar suspends until the snackbar closes, the next value waits until
 * then.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

internal class AdmissionInfoSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        var message = value
        snackbarHostState.showSnackbar(message, null, false, SnackbarDuration.Short)
    }
}
