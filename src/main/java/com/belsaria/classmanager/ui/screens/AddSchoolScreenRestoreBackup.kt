/*
 * Restores an encrypted database backup from bytes held in memory, using the given password, and
 * reports the outcome through Compose state and a snackbar. A successful import only raises the
 * restart dialog flag, while a failed import or any thrown exception sets restoreMessage and shows
 * it. The loading flag is set for the whole call and cleared in finally on every path.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_restore_error
import classmanager.shared.generated.resources.toast_enc_restore_fail
import com.belsaria.classmanager.util.DatabaseUtils
import java.io.File
import org.jetbrains.compose.resources.getString

suspend fun restoreBackup(
    pendingBytes: ByteArray,
    restorePassword: String,
    snackbarHostState: SnackbarHostState,
    isLoadingRestore: MutableState<Boolean>,
    restoreMessage: MutableState<String?>,
    showRestartDialog: MutableState<Boolean>
) {
    isLoadingRestore.value = true
    try {
        // The import reads from a file path, so the backup bytes go to a temp file first
        val tempFile = File.createTempFile("restore_enc_", ".enc")
        tempFile.writeBytes(pendingBytes)
        val success = DatabaseUtils.importAndDecryptDatabase(tempFile.absolutePath, restorePassword)
        if (success) {
            showRestartDialog.value = true
        } else {
            restoreMessage.value = getString(Res.string.toast_enc_restore_fail)
            snackbarHostState.showSnackbar(restoreMessage.value!!)
        }
        tempFile.delete()
    } catch (e: Exception) {
        // An exception without a message still produces the error text, with an empty string as
        // its argument.
        restoreMessage.value = getString(Res.string.msg_restore_error, e.message ?: "")
        snackbarHostState.showSnackbar(restoreMessage.value!!)
    } finally {
        isLoadingRestore.value = false
    }
}
