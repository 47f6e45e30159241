/*
 * Suspend callback that resolves the localized logo-removed text and displays it through the
 * supplied snackbar host state.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_logo_removed

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class AddSchoolScreenAddSchoolScreenClosure6x1x2x2x12x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The text is looked up anew on every call, so a locale change is reflected the next time
        // the message is shown.
        val message = getString(Res.string.msg_logo_removed)
        // This call stays suspended while the snackbar is visible and resumes once it is
        // dismissed.
        snackbarHostState.showSnackbar(message)
    }
}
