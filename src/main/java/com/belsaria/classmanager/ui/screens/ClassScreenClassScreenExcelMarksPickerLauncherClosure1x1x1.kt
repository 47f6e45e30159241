/*
 * Reads a picked file, prepares the CCE import view model for this class, passes it the file name
 * and bytes, then opens the import dialog. Any exception is shown as a snackbar message instead.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel
import io.github.vinceglb.filekit.core.PlatformFile
import kotlinx.coroutines.CoroutineScope

internal class ClassScreenClassScreenExcelMarksPickerLauncherClosure1x1x1(
    private val file: PlatformFile,
    private val cceImportViewModel: CceImportViewModel,
    private val classId: Long,
    private val snackbarHostState: SnackbarHostState,
    private val showCceImportDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val bytes = file.readBytes()
            val dummySchoolId = 1L
            // Runs before onFileSelected, so the class and school ids are set when the file
            // arrives; the school id is always 1.
            cceImportViewModel.setupForExistingClass(classId, dummySchoolId)
            cceImportViewModel.onFileSelected(file.name, bytes)
            // Reached only when the read and both calls succeed, so a failure never opens the
            // dialog.
            showCceImportDialog.value = true
        } catch (e: Exception) {
            snackbarHostState.showSnackbar("त्रुटी: ${e.message}")
        }
    }
}
