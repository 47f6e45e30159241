/*
 * Suspend lambda that loads the picked file's bytes, decodes them as UTF-8 text into shared
 * Compose state, and then sets the flag that shows the import password dialog. Any exception
 * thrown while doing this is caught and reported through a localized snackbar instead.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.snackbar_error_reading_file

import io.github.vinceglb.filekit.core.PlatformFile

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

// Reads the picked encrypted file and opens the password dialog to import it.
internal class StudentListScreenStudentListScreenEncryptedFilePickerClosure1x1x1x1(
    private val file: PlatformFile,
    private val snackbarHostState: SnackbarHostState,
    private val pendingImportData: MutableState<String?>,
    private val showPasswordDialogForImport: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val bytes = file.readBytes()
            // decodeToString replaces malformed UTF-8 sequences rather than throwing, so a binary
            // file still yields a string here.
            val encryptedString = bytes.decodeToString()
            // The text is stored before the flag is raised, so anything reacting to the flag
            // already finds the pending data set.
            pendingImportData.value = encryptedString
            showPasswordDialogForImport.value = true
        } catch (e: Exception) {
            val msg = getString(Res.string.snackbar_error_reading_file, e.message ?: "")
            snackbarHostState.showSnackbar(msg)
        }
    }
}
