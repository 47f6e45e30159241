package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_photo_selected
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

/**
 * Shows the "photo selected" success snackbar.
 *
 * @param snackbarHostState Compose [SnackbarHostState] that manages snackbar display
 */
internal class AddStudentScreenAddStudentScreenLauncherClosure1x1x1x1x1(
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. The call suspends twice: first for the string resource load,
     * then until the snackbar is dismissed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The text is resolved when the snackbar is shown, so it uses the locale active at that
        // moment.
        val msg = getString(Res.string.msg_photo_selected)
        snackbarHostState.showSnackbar(msg)
    }
}
