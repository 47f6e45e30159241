package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/**
 * Show a simple snackbar message.
 *
 * @param snackbarHostState Compose Multiplatform SnackbarHostState that manages snackbar display
 * @param message the message to display in the snackbar
 */
internal class AddStudentScreenAddStudentScreenClosure2x1x3x1(
    val snackbarHostState: SnackbarHostState,
    val message: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. The message is shown exactly as given, with no resource
     * lookup, and the call suspends until dismissal.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(message)
    }
}
