/*
 * Shows a short snackbar with the captured future-date message, as a suspending action run within
 * a coroutine scope.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class AttendanceEntryScreenAttendanceEntryScreenClosure6x1x2x7x1x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val futureDateMsg: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until the snackbar leaves, so the calling coroutine waits for it.
        snackbarHostState.showSnackbar(futureDateMsg, duration = SnackbarDuration.Short)
    }
}
