/*
 * Handles a class deletion result: a non-null message is shown in a snackbar, the status is
 * cleared in the view model, and a successful deletion pops the screen.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.Navigator
import com.belsaria.classmanager.ui.viewmodels.StudentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClassScreenClassScreenClosure4x1(
    private val scope: CoroutineScope,
    private val studentViewModel: StudentViewModel,
    private val navigator: Navigator,
    private val classDeletionStatus: State<Pair<Boolean, String?>>,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(effectScope: CoroutineScope) {
        val (isSuccess, message) = classDeletionStatus.value
        // A null message skips everything, whatever the success flag says.
        if (message != null) {
            // Launched in the outer scope because showSnackbar suspends until dismissed; clearing
            // and popping go ahead without waiting.
            scope.launch {
                snackbarHostState.showSnackbar(message)
            }
            studentViewModel.clearClassDeletionStatus()
            if (isSuccess) {
                navigator.pop()
            }
        }
    }
}
