/*
 * Suspend lambda that shows the localized student-export error in the captured snackbar host; it
 * passes a fixed format argument, so the text carries no exception detail.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_error_exporting_students

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure27x1x1x2(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = getString(Res.string.snackbar_error_exporting_students, "")
        snackbarHostState.showSnackbar(msg)
    }
}
