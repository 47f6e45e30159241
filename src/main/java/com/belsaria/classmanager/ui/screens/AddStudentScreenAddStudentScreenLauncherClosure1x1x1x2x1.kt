package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_photo_save_error
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

/**
 * Shows the "photo save error" failure snackbar.
 *
 * @param error [Throwable] from the failed save operation; its exception message is interpolated into the snackbar text
 * @param snackbarHostState Compose [SnackbarHostState] that manages snackbar display
 */
internal class AddStudentScreenAddStudentScreenLauncherClosure1x1x1x2x1(
    val error: Throwable,
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. The call suspends for the resource load and then until the
     * snackbar is dismissed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A null Throwable message becomes an empty argument, so the placeholder is filled with
        // nothing instead of the text "null".
        val msg = getString(Res.string.msg_photo_save_error, error.message ?: "")
        snackbarHostState.showSnackbar(msg)
    }
}
