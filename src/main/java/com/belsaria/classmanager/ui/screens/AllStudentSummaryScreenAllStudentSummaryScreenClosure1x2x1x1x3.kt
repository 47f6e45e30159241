/*
 * Coroutine body that uses a short snackbar to report that the free trial uses of the All Student
 * Stats export are exhausted.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class AllStudentSummaryScreenAllStudentSummaryScreenClosure1x2x1x1x3(
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The message points the user to Pro activation, and the coroutine suspends until the
        // snackbar closes.
        snackbarHostState.showSnackbar("Free trial exhausted for All Student Stats Export. Please activate Pro.", null, false, SnackbarDuration.Short)
    }
}
