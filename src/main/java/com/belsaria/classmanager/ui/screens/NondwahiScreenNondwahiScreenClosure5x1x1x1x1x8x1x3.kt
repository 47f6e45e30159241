/*
 * Shows the pro-feature activation message as a short snackbar when run as a suspending action.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x3(
    private val snackbarHostState: SnackbarHostState,
    private val msgProFeatureActivate: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends until the snackbar is dismissed or times out.
        snackbarHostState.showSnackbar(
            message = msgProFeatureActivate,
            duration = SnackbarDuration.Short
        )
    }
}
