/*
 * Suspend lambda that loads the localized photo-selected message and shows it in the snackbar host
 * it was built with; the scope it receives is not used.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_photo_selected

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure27x1x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = getString(Res.string.msg_photo_selected)
        snackbarHostState.showSnackbar(msg)
    }
}
