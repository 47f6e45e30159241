/*
 * Shows the captured success message in a long snackbar when run as a suspending block with a
 * CoroutineScope argument.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class CceSummaryScreenCceSummaryScreenSaverClosure1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgSummaryExported: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(msgSummaryExported, duration = SnackbarDuration.Long)
    }
}
