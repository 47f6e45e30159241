package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_error_reading_file
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import io.github.vinceglb.filekit.core.PlatformFile
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

// Imports students from a picked JSON file; shows a snackbar if reading or importing fails.
internal class StudentListScreenStudentListScreenJsonFilePickerClosure1x1x1x1(
    private val file: PlatformFile,
    private val viewModel: StudentListViewModel,
    private val classId: Long,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from reading, decoding or importing lands in the one handler below, so a
        // failed pick never crashes the screen.
        try {
            // Read the file's bytes directly from the PlatformFile wrapper.
            val bytes = file.readBytes()
            // decodeToString treats the bytes as UTF-8; malformed sequences are replaced rather
            // than thrown, so bad encoding surfaces later as a JSON error.
            val jsonString = bytes.decodeToString()
            viewModel.importStudentsFromJson(classId, jsonString)
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so the format argument is always
            // filled.
            val message = getString(Res.string.snackbar_error_reading_file, e.message ?: "")
            snackbarHostState.showSnackbar(message)
        }
    }
}
