/*
 * Coroutine body that confirms a finished summary export with a long snackbar whose text is
 * supplied by the caller.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class AllStudentSummaryScreenAllStudentSummaryScreenSaverClosure1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgSummaryExportedSuccess: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Long duration keeps this confirmation on screen longer than the Short notices shown by
        // the sibling closures.
        snackbarHostState.showSnackbar(msgSummaryExportedSuccess, null, false, SnackbarDuration.Long)
    }
}
