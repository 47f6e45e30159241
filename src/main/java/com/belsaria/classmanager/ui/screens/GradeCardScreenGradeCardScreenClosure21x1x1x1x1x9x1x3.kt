/*
 * Shows the Pro activation message in a short snackbar when run as a suspend block. The scope
 * argument is ignored.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/** Show a message indicating that a menu item requires Pro activation. */
internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x3(
    private val snackbarHostState: SnackbarHostState,
    private val msgProFeatureActivate: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so the calling
        // coroutine waits here.
        snackbarHostState.showSnackbar(msgProFeatureActivate, duration = SnackbarDuration.Short)
    }
}
