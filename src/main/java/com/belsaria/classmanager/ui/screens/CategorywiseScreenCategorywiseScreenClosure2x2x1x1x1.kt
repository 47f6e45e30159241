/*
 * Wraps a snackbar host so that a coroutine launch can tell the user this feature is locked behind
 * Pro.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CategorywiseScreenCategorywiseScreenClosure2x2x1x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Suspends until the snackbar is dismissed.
        snackbarHostState.showSnackbar("This is a Pro feature. Please activate to continue.")
    }
}
