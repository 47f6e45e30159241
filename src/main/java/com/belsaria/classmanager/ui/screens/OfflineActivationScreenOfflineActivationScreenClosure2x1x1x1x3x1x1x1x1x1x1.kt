/*
 * Shows a "URL copied!" snackbar when invoked as a suspending function of a CoroutineScope; the
 * scope argument is not used.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class OfflineActivationScreenOfflineActivationScreenClosure2x1x1x1x3x1x1x1x1x1x1(
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("URL copied!")
    }
}
