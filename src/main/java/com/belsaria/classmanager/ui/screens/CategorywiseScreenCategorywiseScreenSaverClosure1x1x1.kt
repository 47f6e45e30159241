/*
 * Carries a snackbar host into a coroutine launch to confirm that the Excel export finished.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CategorywiseScreenCategorywiseScreenSaverClosure1x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Suspends until the message is dismissed.
        snackbarHostState.showSnackbar("Excel exported successfully")
    }
}
