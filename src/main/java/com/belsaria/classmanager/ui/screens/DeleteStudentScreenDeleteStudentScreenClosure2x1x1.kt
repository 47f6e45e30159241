/*
 * Implements a suspend function taking a CoroutineScope, so a caller can launch it to resolve the
 * soft-delete text and queue it on the shared SnackbarHostState.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_student_soft_deleted_successfully

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

// Shows the "student soft deleted" message in a short snackbar.
internal class DeleteStudentScreenDeleteStudentScreenClosure2x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // getString suspends to load the resource for the current locale, so the text is fixed
        // only when invoked.
        val message = getString(Res.string.toast_student_soft_deleted_successfully)
        snackbarHostState.showSnackbar(message = message, duration = SnackbarDuration.Short)
    }
}
