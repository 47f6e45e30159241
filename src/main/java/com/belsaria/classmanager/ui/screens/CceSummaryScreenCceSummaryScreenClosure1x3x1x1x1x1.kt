/*
 * Runs the spreadsheet export as a suspending block, using only values captured at construction.
 * The view model's result either goes to the file-save launcher or is reported in a long snackbar.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel

import io.github.vinceglb.filekit.compose.SaverResultLauncher

import kotlinx.coroutines.CoroutineScope

internal class CceSummaryScreenCceSummaryScreenClosure1x3x1x1x1x1(
    private val viewModel: CceSummeryViewModel,
    private val classId: Long,
    private val semester: String,
    private val saver: SaverResultLauncher,
    private val snackbarHostState: SnackbarHostState,
    private val msgExportFailedDefault: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.exportToExcel()
        // Result.fold is inline, so the suspending showSnackbar may run in its failure branch. For
        // classId 12 and semester S1 the default name is CCE_Summary_12_S1, saved as xlsx, and a
        // null error message falls back to the captured default text.
        result.fold(
            onSuccess = { excelBytes ->
                val defaultName = "CCE_Summary_${classId}_$semester"
                saver.launch(excelBytes, defaultName, "xlsx")
            },
            onFailure = { error ->
                snackbarHostState.showSnackbar(
                    message = error.message ?: msgExportFailedDefault,
                    duration = SnackbarDuration.Long,
                )
            },
        )
    }
}
