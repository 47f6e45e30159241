/*
 * Takes a snackbar host and a TestViewModel event, and when invoked shows the event's English
 * error text as a long snackbar.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.belsaria.classmanager.ui.viewmodels.TestViewModel
import kotlinx.coroutines.CoroutineScope

// Shows the English message of an error event for a long duration.
internal class CreateTestScreenCreateTestScreenClosure4x1x3(
    private val snackbarHostState: SnackbarHostState,
    private val event: TestViewModel.UiEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException unless the event is a UiEvent.Error, so callers must
        // pass only Error events.
        val msg = (event as TestViewModel.UiEvent.Error).messageEn
        snackbarHostState.showSnackbar(msg, duration = SnackbarDuration.Long)
    }
}
