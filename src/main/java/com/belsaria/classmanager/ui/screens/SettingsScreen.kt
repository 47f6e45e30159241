package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.progress_restore_in_progress
import classmanager.shared.generated.resources.toast_enc_restore_fail
import classmanager.shared.generated.resources.toast_enc_restore_success
import classmanager.shared.generated.resources.toast_restore_error_prefix
import classmanager.shared.generated.resources.toast_restore_fail
import classmanager.shared.generated.resources.toast_restore_success
import com.belsaria.classmanager.util.DatabaseUtils
import io.github.vinceglb.filekit.core.PlatformFile
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

private suspend fun restoreFromPickedFile(
    file: PlatformFile,
    snackbarHostState: SnackbarHostState,
    isRestoreInProgress: MutableState<Boolean>,
    restoreProgress: MutableState<Float>,
    restoreStepText: MutableState<String>,
    pendingRestorePassword: MutableState<String?>,
    pendingEncryptedFileBytes: MutableState<ByteArray?>,
    showEncryptedRestorePasswordDialog: MutableState<Boolean>,
    currentRestoreType: MutableState<RestoreType>,
    coroutineScope: CoroutineScope,
    showRestartDialog: MutableState<Boolean>
) {
    isRestoreInProgress.value = true
    restoreProgress.value = 0.05f
    restoreStepText.value = getString(Res.string.progress_restore_in_progress)
    try {
        val bytes = file.readBytes()

        // Detect file type
        val isZipFile = bytes.size >= 4 &&
            bytes[0] == 'P'.code.toByte() &&
            bytes[1] == 'K'.code.toByte() &&
            bytes[2] == 3.toByte() &&
            bytes[3] == 4.toByte()

        // This matches the 15-character text of the 16-byte SQLite header; the size check requires
        // the full header to be present.
        val isRawSqliteDb = bytes.size >= 16 &&
                bytes.take(15).toByteArray().decodeToString() == "SQLite format 3"

        // Anything that is neither a ZIP nor a raw SQLite file is treated as encrypted, so
        // unrecognised files go to the password prompt.
        val isEncrypted = !isZipFile && !isRawSqliteDb // default to encrypted path in picker

        var dbPasswordNullable = pendingRestorePassword.value

        // No password yet: ask for one and keep the bytes for the retry
        if (isEncrypted && dbPasswordNullable.isNullOrEmpty()) {
            // This return still runs the finally block, which clears currentRestoreType and
            // pendingRestorePassword; only the file bytes survive for the retry.
            pendingEncryptedFileBytes.value = bytes
            showEncryptedRestorePasswordDialog.value = true
            isRestoreInProgress.value = false
            restoreProgress.value = 0f
            restoreStepText.value = ""
            return
        }

        val extension = when {
            isZipFile -> ".zip"
            isRawSqliteDb -> ".db"
            else -> ".enc"
        }

        val tempFile = Files.createTempFile(null, extension).toFile()
        tempFile.writeBytes(bytes)

        // An Encrypted restore type forces decryption even when the bytes look like a ZIP or a
        // plain database.
        val success = if (isEncrypted || currentRestoreType.value == RestoreType.Encrypted) {
            // The password can be null or empty only when the type flag, not the content, chose
            // this path; it is then passed as an empty string.
            val dbPassword = dbPasswordNullable ?: ""
            DatabaseUtils.importAndDecryptDatabase(tempFile.absolutePath, dbPassword) { progress, stepText, current, total ->
                coroutineScope.launch {
                    showEncryptedRestoreProgress(progress, stepText, current, total, restoreProgress, restoreStepText)
                }
            }
        } else {
            // Raw SQLite files also take this path unless Encrypted was selected.
            DatabaseUtils.restoreCompleteBackupZip(tempFile.absolutePath) { progress, stepText, current, total ->
                coroutineScope.launch {
                    showZipRestoreProgress(progress, stepText, current, total, restoreProgress, restoreStepText)
                }
            }
        }

        val successMsgRes = if (isEncrypted || currentRestoreType.value == RestoreType.Encrypted) Res.string.toast_enc_restore_success else Res.string.toast_restore_success
        val successMsg = getString(successMsgRes)
        val failureMsgRes = if (isEncrypted || currentRestoreType.value == RestoreType.Encrypted) Res.string.toast_enc_restore_fail else Res.string.toast_restore_fail
        val failureMsg = getString(failureMsgRes)

        if (success) {
            snackbarHostState.showSnackbar(successMsg)
            showRestartDialog.value = true
        } else {
            snackbarHostState.showSnackbar(failureMsg)
        }

        tempFile.delete()
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(getString(Res.string.toast_restore_error_prefix) + (e.message ?: "Unknown error"))
    } finally {
        isRestoreInProgress.value = false
        restoreProgress.value = 0f
        restoreStepText.value = ""
        currentRestoreType.value = RestoreType.None
        pendingRestorePassword.value = null
    }
}
