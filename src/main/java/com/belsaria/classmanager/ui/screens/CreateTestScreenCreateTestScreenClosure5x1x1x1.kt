/*
 * Holds a snackbar host and any message string as a suspend function of a coroutine scope, and
 * shows that message when invoked.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Shows the given message for a long duration.
internal class CreateTestScreenCreateTestScreenClosure5x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val message: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Long duration keeps the message up longer than Short before it times out, and invoke
        // suspends until it is dismissed.
        snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Long)
    }
}
