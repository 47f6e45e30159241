/*
 * Restores an encrypted database backup held in memory by writing it to a temporary file and
 * passing that path to DatabaseUtils for decryption and import. Progress callbacks update shared
 * Compose state through the given coroutine scope. The result is shown in a snackbar, and success
 * also sets the restart dialog flag.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.progress_restore_decrypting
import classmanager.shared.generated.resources.toast_enc_restore_fail
import classmanager.shared.generated.resources.toast_enc_restore_success
import classmanager.shared.generated.resources.toast_restore_error_prefix
import com.belsaria.classmanager.util.DatabaseUtils
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

suspend fun restoreBackup(
    pendingBytes: ByteArray,
    password: String,
    snackbarHostState: SnackbarHostState,
    isRestoreInProgress: MutableState<Boolean>,
    restoreProgress: MutableState<Float>,
    restoreStepText: MutableState<String>,
    coroutineScope: CoroutineScope,
    showRestartDialog: MutableState<Boolean>,
    currentRestoreType: MutableState<RestoreType>,
    pendingRestorePassword: MutableState<String?>
) {
    try {
        isRestoreInProgress.value = true
        // The bar starts at 5% so it shows movement before the first callback arrives.
        restoreProgress.value = 0.05f
        restoreStepText.value = getString(Res.string.progress_restore_decrypting)

        // Write bytes to a temp JVM file and pass path to DatabaseUtils
        val tmpFile = Files.createTempFile(null, ".enc").toFile()
        // The import reads from a path, so the bytes must be on disk before the call.
        tmpFile.writeBytes(pendingBytes)

        val success = DatabaseUtils.importAndDecryptDatabase(
            inputPath = tmpFile.absolutePath,
            password = password
        ) { pct, msg, cur, total ->
            coroutineScope.launch {
                restoreProgress.value = pct
                restoreStepText.value = getRestoreStepDescription(msg, cur, total)
            }
        }

        val msgSuccess = getString(Res.string.toast_enc_restore_success)
        val msgFail = getString(Res.string.toast_enc_restore_fail)
        if (success) {
            snackbarHostState.showSnackbar(msgSuccess)
            showRestartDialog.value = true
        } else {
            snackbarHostState.showSnackbar(msgFail)
        }
        tmpFile.delete()
    } catch (e: Exception) {
        val prefix = getString(Res.string.toast_restore_error_prefix)
        // A null exception message falls back to a fixed text after the prefix.
        snackbarHostState.showSnackbar(prefix + (e.message ?: "Unknown error"))
    } finally {
        // This runs after success, failure or an exception, so the progress UI is always cleared
        // and the stored password is dropped.
        isRestoreInProgress.value = false
        restoreProgress.value = 0f
        restoreStepText.value = ""
        currentRestoreType.value = RestoreType.None
        pendingRestorePassword.value = null
    }
}
