/*
 * Coroutine body that uses a short snackbar to tell the user that the feature requires the Pro
 * version.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class AllStudentSummaryScreenAllStudentSummaryScreenClosure1x2x1x1x1(
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar times out or is dismissed, so the launching coroutine stays
        // active until then.
        snackbarHostState.showSnackbar("This is a Pro feature. Please activate to continue.", null, false, SnackbarDuration.Short)
    }
}
