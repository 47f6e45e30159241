/*
 * Shows a snackbar that puts a fixed label before the captured summary text, as a suspending
 * action run within a coroutine scope.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class AttendanceEntryScreenAttendanceEntryScreenClosure6x1x2x1x1x2x1x6x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val summaryText: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed or its action is taken.
        snackbarHostState.showSnackbar("Share functionality: $summaryText")
    }
}
