package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.belsaria.classmanager.ui.viewmodels.StudentUiEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Show error snackbar for StudentViewModel UiEvent.Error events.
 *
 * @param snackbarHostState Compose Multiplatform SnackbarHostState that manages snackbar display
 * @param event   UiEvent.Error to extract and display the error message from
 */
internal class AddStudentScreenAddStudentScreenClosure2x1x2(
    val snackbarHostState: SnackbarHostState,
    val event: StudentUiEvent
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. This suspends until the snackbar is dismissed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Precondition: event must be StudentUiEvent.Error. Any other subtype makes this cast
        // throw ClassCastException before anything is shown.
        val message = (event as StudentUiEvent.Error).message
        snackbarHostState.showSnackbar(message)
    }
}
