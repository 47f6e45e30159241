/*
 * Coroutine body that runs the all-student summary export and routes the result. The produced data
 * goes to the file saver, while a failure shows a long snackbar and then resets the view model's
 * export state.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import com.belsaria.classmanager.ui.viewmodels.AllStudentSummaryViewModel
import com.belsaria.classmanager.util.getCurrentTimeMillis

import io.github.vinceglb.filekit.compose.SaverResultLauncher

import kotlinx.coroutines.CoroutineScope

internal class AllStudentSummaryScreenAllStudentSummaryScreenClosure1x2x1x1x2(
    private val viewModel: AllStudentSummaryViewModel,
    private val saver: SaverResultLauncher,
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // On success, the saved file is named with the current time in milliseconds, so repeated
        // exports get distinct names, and it has the extension xlsx.
        viewModel.exportToExcel()
            .onSuccess { excelData ->
                saver.launch(excelData, "All_Student_Summary_${getCurrentTimeMillis()}", "xlsx")
            }
            .onFailure { error ->
                snackbarHostState.showSnackbar(error.message ?: "Export failed", null, false, SnackbarDuration.Long)
                // Runs only on failure, and only after the snackbar closes, because showSnackbar
                // suspends until then.
                viewModel.clearExportState()
            }
    }
}
