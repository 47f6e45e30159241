/*
 * Suspend lambda that formats the captured exception's message into the localized Excel-export
 * error text and shows it in the given snackbar host.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_excel_export_error

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure18x8x1x1(
    private val e: Exception,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null message falls back to the elvis default, so the resource formatter always gets an
        // argument.
        val msg = getString(Res.string.toast_excel_export_error, e.message ?: "")
        snackbarHostState.showSnackbar(msg)
    }
}
