/*
 * Holds a snackbar host and the saved-test text as a suspend function of a coroutine scope, so a
 * caller can launch it to show that text once.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Shows the "test saved" message briefly.
internal class CreateTestScreenCreateTestScreenClosure4x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgTestSaved: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until the snackbar is dismissed or its short timeout ends, so
        // invoke returns only then.
        snackbarHostState.showSnackbar(msgTestSaved, duration = SnackbarDuration.Short)
    }
}
