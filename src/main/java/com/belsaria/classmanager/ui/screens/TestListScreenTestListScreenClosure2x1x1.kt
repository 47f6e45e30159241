/*
 * A suspending block that shows a short snackbar with the test-deleted message. The CoroutineScope
 * argument goes unused.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class TestListScreenTestListScreenClosure2x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgTestDeleted: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends until the snackbar is dismissed, and its SnackbarResult is discarded.
        snackbarHostState.showSnackbar(message = msgTestDeleted, duration = SnackbarDuration.Short)
    }
}
