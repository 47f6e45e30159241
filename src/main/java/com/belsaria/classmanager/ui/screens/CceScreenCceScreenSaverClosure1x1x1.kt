/*
 * Acts as a suspending callback that shows the export message in a long snackbar, but only when a
 * file is present.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import io.github.vinceglb.filekit.core.PlatformFile

import kotlinx.coroutines.CoroutineScope

// Shows the "report exported" snackbar once a file has been saved.
internal class CceScreenCceScreenSaverClosure1x1x1(
    private val file: PlatformFile?,
    private val snackbarHostState: SnackbarHostState,
    private val msgReportExported: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null file skips the snackbar entirely.
        if (file != null) {
            // showSnackbar suspends until the snackbar is dismissed, so invoke returns only after
            // that.
            snackbarHostState.showSnackbar(
                message = msgReportExported,
                duration = SnackbarDuration.Long
            )
        }
    }
}
