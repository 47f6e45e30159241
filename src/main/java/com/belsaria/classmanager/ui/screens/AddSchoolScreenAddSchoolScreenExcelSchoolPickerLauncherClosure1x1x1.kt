/*
 * Reads a picked spreadsheet file, resets the import view model for a new school, passes it the
 * file name and bytes, and then opens the import dialog; if any step throws, a snackbar shows the
 * error text instead.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel
import io.github.vinceglb.filekit.core.PlatformFile
import kotlinx.coroutines.CoroutineScope

internal class AddSchoolScreenAddSchoolScreenExcelSchoolPickerLauncherClosure1x1x1(
    private val file: PlatformFile,
    private val cceImportViewModel: CceImportViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val showCceImportDialog: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val bytes = file.readBytes()
            cceImportViewModel.setupForNewSchool()
            cceImportViewModel.onFileSelected(file.name, bytes)
            // Set only after both view model calls return, so a failure leaves the dialog closed.
            showCceImportDialog.value = true
        } catch (e: Exception) {
            snackbarHostState.showSnackbar("त्रुटी: ${e.message}")
        }
    }
}
