package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_photo_read_error
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

/**
 * Shows the "photo read error" failure snackbar.
 *
 * @param e [Exception] whose message is interpolated into the snackbar text
 * @param snackbarHostState Compose [SnackbarHostState] that manages snackbar display
 */
internal class AddStudentScreenAddStudentScreenLauncherClosure1x1x1x3(
    val e: Exception,
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. The call suspends while the resource loads and again until
     * the snackbar is dismissed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // When e.message is null, an empty string fills the format placeholder instead of "null".
        // For example, an exception with no message shows the template text alone.
        val msg = getString(Res.string.msg_photo_read_error, e.message ?: "")
        snackbarHostState.showSnackbar(msg)
    }
}
