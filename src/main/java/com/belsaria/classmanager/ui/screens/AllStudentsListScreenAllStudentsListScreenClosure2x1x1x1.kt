/*
 * Shows the captured message in the snackbar host. showSnackbar suspends until the snackbar is
 * dismissed, so this must run in a coroutine.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class AllStudentsListScreenAllStudentsListScreenClosure2x1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(message = message)
    }
}
