/*
 * Reports an export error in a long snackbar, then resets the view model's export state; the
 * captured state must be the Error case, or the cast throws ClassCastException.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel

import kotlinx.coroutines.CoroutineScope

internal class CceSummaryScreenCceSummaryScreenClosure3x1x1x2x1(
    private val snackbarHostState: SnackbarHostState,
    private val exportState: CceSummeryViewModel.ExportState,
    private val viewModel: CceSummeryViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(
            (exportState as CceSummeryViewModel.ExportState.Error).message,
            duration = SnackbarDuration.Long,
        )
        // showSnackbar suspends until the snackbar is dismissed, so the reset runs only after the
        // message is gone.
        viewModel.clearExportState()
    }
}
