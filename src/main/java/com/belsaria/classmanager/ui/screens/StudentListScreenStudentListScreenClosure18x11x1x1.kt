/*
 * Lets the user choose a JSON or text file of students and hands its contents to the view model to
 * import into the given class. FileKit's picker is tried first. If picking, reading or importing
 * throws, the supplied launcher is started instead, and an error snackbar appears only when that
 * launch also throws.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_error_reading_file
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import io.github.vinceglb.filekit.compose.PickerResultLauncher
import io.github.vinceglb.filekit.core.FileKit
import io.github.vinceglb.filekit.core.PickerMode
import io.github.vinceglb.filekit.core.PickerType
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

internal class StudentListScreenStudentListScreenClosure18x11x1x1(
    private val viewModel: StudentListViewModel,
    private val classId: Long,
    private val jsonFilePicker: PickerResultLauncher,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Use FileKit's native file picker
            val result = FileKit.pickFile(
                type = PickerType.File(listOf("json", "txt")),
                mode = PickerMode.Single,
                title = "Select Students JSON"
            )

            // A null result means no file was chosen, so nothing is imported and no message is
            // shown.
            result?.let { file ->
                val bytes = file.readBytes()
                // decodeToString reads the bytes as UTF-8 and replaces malformed sequences instead
                // of throwing.
                val jsonData = bytes.decodeToString()
                viewModel.importStudentsFromJson(classId, jsonData)
            }
        } catch (e: Exception) {
            // Fallback to launcher if picking or reading the file fails
            try {
                jsonFilePicker.launch()
            } catch (fallbackException: Exception) {
                // The text reports the first failure, e, not the fallback's, and a null message
                // becomes an empty string.
                val errorMsg = getString(Res.string.snackbar_error_reading_file, e.message ?: "")
                snackbarHostState.showSnackbar(message = errorMsg)
            }
        }
    }
}
