/*
 * Holds a snackbar host and the created-test text as a suspend function of a coroutine scope, so a
 * caller can launch it to show that text once.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Shows the "test created" message briefly.
internal class CreateTestScreenCreateTestScreenClosure4x1x2(
    private val snackbarHostState: SnackbarHostState,
    private val msgTestCreated: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The call suspends until the short snackbar is dismissed or times out.
        snackbarHostState.showSnackbar(msgTestCreated, duration = SnackbarDuration.Short)
    }
}
