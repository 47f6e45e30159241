/*
 * Shows the message carried by an error state in a snackbar, ignoring the scope argument it
 * receives.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.belsaria.classmanager.ui.viewmodels.ExportImportState
import kotlinx.coroutines.CoroutineScope

internal class StudentListScreenStudentListScreenClosure15x1x3(
    private val snackbarHostState: SnackbarHostState,
    private val exportImportState: ExportImportState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException unless the captured state is ExportImportState.Error,
        // so callers must check the state first.
        snackbarHostState.showSnackbar(message = (exportImportState as ExportImportState.Error).message)
    }
}
