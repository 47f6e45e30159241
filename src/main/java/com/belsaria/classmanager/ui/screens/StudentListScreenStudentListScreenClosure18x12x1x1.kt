/*
 * Lets the user choose an encrypted file and stages its text for a password prompt instead of
 * importing it directly. The file contents go into pendingImportData and
 * showPasswordDialogForImport is set to true, so whatever observes these states can ask for the
 * password. Failures follow the same chain as the students JSON picker: the launcher is tried
 * next, and a snackbar appears only if that launch throws too.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_error_reading_file
import io.github.vinceglb.filekit.compose.PickerResultLauncher
import io.github.vinceglb.filekit.core.FileKit
import io.github.vinceglb.filekit.core.PickerMode
import io.github.vinceglb.filekit.core.PickerType
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure18x12x1x1(
    private val encryptedFilePicker: PickerResultLauncher,
    private val snackbarHostState: SnackbarHostState,
    private val pendingImportData: MutableState<String?>,
    private val showPasswordDialogForImport: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Use FileKit's native file picker
            val result = FileKit.pickFile(
                type = PickerType.File(listOf("enc", "json", "bin")),
                mode = PickerMode.Single,
                title = "Select Encrypted File"
            )

            // When no file is chosen, neither state changes and no dialog opens.
            result?.let { file ->
                val bytes = file.readBytes()
                // The bytes are decoded as UTF-8 with malformed sequences replaced, so only
                // text-encoded content reaches the dialog unchanged.
                val encryptedData = bytes.decodeToString()
                // The data is stored before the flag is raised, so anything reacting to the flag
                // already finds the data in place.
                pendingImportData.value = encryptedData
                showPasswordDialogForImport.value = true
            }
        } catch (e: Exception) {
            // Fallback to launcher if picking or reading the file fails
            try {
                encryptedFilePicker.launch()
            } catch (fallbackException: Exception) {
                // The message comes from the original picker failure, and a null message becomes
                // an empty string.
                val errorMsg = getString(Res.string.snackbar_error_reading_file, e.message ?: "")
                snackbarHostState.showSnackbar(message = errorMsg)
            }
        }
    }
}
