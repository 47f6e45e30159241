/*
 * Shows a snackbar confirming that students were imported; it is a suspend function that takes a
 * CoroutineScope and ignores it.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_students_imported_successfully
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure15x1x2(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // getString suspends while it resolves the localized text, and showSnackbar then suspends
        // until the snackbar is dismissed.
        val message = getString(Res.string.snackbar_students_imported_successfully)
        snackbarHostState.showSnackbar(message)
    }
}
