/*
 * Suspend lambda that shows the localized file-reading error in the captured snackbar host, with a
 * fixed format argument instead of an exception message.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_error_reading_file

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure29x1x1x2(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = getString(Res.string.snackbar_error_reading_file, "")
        // Suspends until the snackbar leaves the screen.
        snackbarHostState.showSnackbar(msg)
    }
}
