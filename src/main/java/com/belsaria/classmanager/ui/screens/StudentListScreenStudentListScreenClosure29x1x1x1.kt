/*
 * Suspend lambda that resolves the localized import-success text and shows it in the captured
 * snackbar host.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_students_imported_successfully

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure29x1x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = getString(Res.string.snackbar_students_imported_successfully)
        // showSnackbar suspends until the snackbar is dismissed or times out, so the calling
        // coroutine stays busy until then.
        snackbarHostState.showSnackbar(msg)
    }
}
