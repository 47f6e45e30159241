/*
 * Holds a snackbar host and the saved text as a suspend function of a coroutine scope, and shows
 * that text when invoked.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Shows the "saved" message with the default snackbar settings.
internal class DefaultValuesScreenDefaultValuesScreenClosure3x1x1x1x1x12x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgSaved: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no duration or action label given, showSnackbar uses Short.
        snackbarHostState.showSnackbar(msgSaved)
    }
}
