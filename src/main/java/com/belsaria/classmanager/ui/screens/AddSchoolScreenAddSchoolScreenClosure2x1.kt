/*
 * Suspend callback that reads the current SchoolState once per call and does nothing when it is
 * null. For a success or an error, it shows a snackbar from a coroutine launched on the captured
 * scope. It also tells the view model right away that the messages were shown, so it does not wait
 * for the snackbar to close.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

import cafe.adriel.voyager.navigator.Navigator

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_school_saved_success

import com.belsaria.classmanager.ui.viewmodels.SchoolEvent
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.getString

// Reacts to the school state: shows success/error snackbars and acknowledges the messages.
internal class AddSchoolScreenAddSchoolScreenClosure2x1(
    private val schoolStateDelegate: State<SchoolState?>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: SchoolViewModel,
    private val navigator: Navigator,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        schoolStateDelegate.value?.let { schoolState ->
            if (schoolState.isSuccess) {
                // showSnackbar suspends until the snackbar is dismissed, so launching it
                // separately lets the event and the pop below run at once.
                coroutineScope.launch {
                    val message = getString(Res.string.msg_school_saved_success)
                    snackbarHostState.showSnackbar(message)
                }
                viewModel.onEvent(SchoolEvent.MessagesShown)
                // The pop comes after MessagesShown, so the view model clears the success flag
                // before the screen leaves the stack.
                navigator.pop()
            }

            // This is checked apart from isSuccess, so a state with both set shows two snackbars
            // and sends MessagesShown twice.
            schoolState.error?.let { errorMsg ->
                coroutineScope.launch {
                    snackbarHostState.showSnackbar(errorMsg)
                }
                viewModel.onEvent(SchoolEvent.MessagesShown)
            }
        }
    }
}
