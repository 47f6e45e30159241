/*
 * Shows the free-trial-exhausted message as a short snackbar, as a suspend lambda receiving a
 * CoroutineScope. showSnackbar suspends until the snackbar is dismissed or times out.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class IdCardScreenIdCardScreenClosure7x1x1x1x3x1x1x3x1x1x1x2x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgFreeTrialExhausted: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(
            message = msgFreeTrialExhausted,
            duration = SnackbarDuration.Short
        )
    }
}
