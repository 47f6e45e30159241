package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_student_saved
import classmanager.shared.generated.resources.msg_student_updated
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

/**
 * Shows the "student saved" or "student updated" success snackbar.
 *
 * @param isEditMode true to show "student updated", false to show "student saved"
 * @param snackbarHostState Compose [SnackbarHostState] that manages snackbar display
 */
internal class AddStudentScreenAddStudentScreenClosure2x1x1(
    val isEditMode: Boolean,
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the work runs in whichever coroutine invokes this.
     * showSnackbar suspends until the snackbar is dismissed or times out.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // getString suspends while the localized resource loads, so the text follows the current
        // locale at display time.
        val successMsg = if (isEditMode) getString(Res.string.msg_student_updated)
        else getString(Res.string.msg_student_saved)
        snackbarHostState.showSnackbar(successMsg)
    }
}
