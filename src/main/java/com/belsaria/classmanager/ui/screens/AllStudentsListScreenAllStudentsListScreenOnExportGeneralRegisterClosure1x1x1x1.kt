/*
 * Runs the general register export in a coroutine. It asks the view model for Excel bytes in
 * Marathi or not. On success it hands the bytes to the file saver under a timestamped name with an
 * xlsx extension. On failure it clears isExporting and shows the error text in a snackbar.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.belsaria.classmanager.ui.viewmodels.AllStudentsListViewModel
import com.belsaria.classmanager.util.getCurrentTimeMillis

import io.github.vinceglb.filekit.compose.SaverResultLauncher

import kotlinx.coroutines.CoroutineScope

internal class AllStudentsListScreenAllStudentsListScreenOnExportGeneralRegisterClosure1x1x1x1(
    private val viewModel: AllStudentsListViewModel,
    private val isMarathi: Boolean,
    private val saver: SaverResultLauncher,
    private val snackbarHostState: SnackbarHostState,
    private val isExporting: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.exportGeneralRegisterToExcel(isMarathi)
        val exception = result.exceptionOrNull()
        // A null exception means success, so getOrThrow below cannot throw.
        if (exception == null) {
            val bytes = result.getOrThrow()
            // The millisecond timestamp keeps repeated exports from sharing a base name.
            val fileName = "General_Register_${getCurrentTimeMillis()}"
            saver.launch(
                bytes = bytes,
                baseName = fileName,
                extension = "xlsx"
            )
        } else {
            // Reset before showSnackbar, which suspends until dismissal, so the flag does not wait
            // on the message. The success path leaves the flag as it is.
            isExporting.value = false
            snackbarHostState.showSnackbar(message = "Export failed: ${exception.message}")
        }
    }
}
