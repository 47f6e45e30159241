/*
 * Shows the free-trial-exhausted message as a short snackbar when run in a coroutine, holding only
 * the host state and the message text.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1x2x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgFreeTrialExhausted: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * showSnackbar suspends until the snackbar leaves the screen, so the calling coroutine waits
     * for it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(
            message = msgFreeTrialExhausted,
            duration = SnackbarDuration.Short
        )
    }
}
