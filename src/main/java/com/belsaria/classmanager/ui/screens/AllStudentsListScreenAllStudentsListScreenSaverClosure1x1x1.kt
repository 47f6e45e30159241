/*
 * Wraps a snackbar host state as a suspending function that shows a fixed export-success message
 * when invoked.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Shows the snackbar that confirms the General Register export.
internal class AllStudentsListScreenAllStudentsListScreenSaverClosure1x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument goes unused, and this call suspends until the snackbar is dismissed.
        snackbarHostState.showSnackbar("General Register exported successfully")
    }
}
