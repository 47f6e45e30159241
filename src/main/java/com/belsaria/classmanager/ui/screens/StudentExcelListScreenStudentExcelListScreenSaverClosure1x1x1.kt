/*
 * Shows the file-saved message in the snackbar when run; the call suspends until that snackbar is
 * dismissed.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class StudentExcelListScreenStudentExcelListScreenSaverClosure1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgFileSavedSuccess: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(msgFileSavedSuccess)
    }
}
