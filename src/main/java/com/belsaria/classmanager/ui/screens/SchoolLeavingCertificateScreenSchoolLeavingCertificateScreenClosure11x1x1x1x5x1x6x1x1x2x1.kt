/*
 * Shows the free-trial-exhausted message in a short snackbar, as a suspend block that ignores its
 * CoroutineScope argument.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Tells the user that the free trial has been used up.
internal class SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1x2x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgFreeTrialExhausted: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed or times out, so the block finishes only then.
        snackbarHostState.showSnackbar(
            msgFreeTrialExhausted,
            duration = SnackbarDuration.Short
        )
    }
}
