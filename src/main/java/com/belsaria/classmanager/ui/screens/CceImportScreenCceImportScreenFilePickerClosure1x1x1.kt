package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel

import io.github.vinceglb.filekit.core.PlatformFile

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the picked file and hands its contents to the view model;
 * any failure is reported through the snackbar.
 */
internal class CceImportScreenCceImportScreenFilePickerClosure1x1x1(
    private val file: PlatformFile,
    private val viewModel: CceImportViewModel,
    private val classId: Long,
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Reading happens before setup, so a read failure leaves the view model untouched and
            // only shows the snackbar.
            val bytes = file.readBytes()
            viewModel.setupForExistingClass(classId, 1L)
            // Setup must precede this call so the file is processed against the chosen class.
            viewModel.onFileSelected(file.name, bytes)
        } catch (e: Exception) {
            // Any Exception from reading, setup or selection ends here; a null message shows as
            // "null".
            snackbarHostState.showSnackbar("त्रुटी: ${e.message}")
        }
    }
}
