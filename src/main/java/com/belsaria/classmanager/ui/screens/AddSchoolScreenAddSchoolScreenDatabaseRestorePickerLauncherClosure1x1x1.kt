/*
 * Reads a picked backup file, checks its first bytes to decide what kind of backup it is, and
 * routes it: a ZIP goes to the full backup restore, a plain SQLite file to the database restore,
 * and anything else is kept for a password prompt. Progress, messages and dialog visibility are
 * shared with the caller through the MutableState holders passed in, so the screen reacts to each
 * change.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_restore_error
import classmanager.shared.generated.resources.msg_restore_failed
import com.belsaria.classmanager.util.DatabaseUtils
import io.github.vinceglb.filekit.core.PlatformFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

internal class AddSchoolScreenAddSchoolScreenDatabaseRestorePickerLauncherClosure1x1x1(
    private val file: PlatformFile,
    private val snackbarHostState: SnackbarHostState,
    private val isLoadingRestore: MutableState<Boolean>,
    private val restoreMessage: MutableState<String?>,
    private val pendingEncryptedFileBytes: MutableState<ByteArray?>,
    private val showEncryptedRestorePasswordDialog: MutableState<Boolean>,
    private val showRestartDialog: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            isLoadingRestore.value = true
            restoreMessage.value = null
            val bytes = file.readBytes()
            // ZIP local file header signature "PK\u0003\u0004"
            val isZip = bytes.size >= 4 && bytes[0] == 0x50.toByte() && bytes[1] == 0x4B.toByte() && bytes[2] == 0x03.toByte() && bytes[3] == 0x04.toByte()
            // Needs at least 16 bytes and compares the first 15 against the SQLite header text; a
            // shorter file or one without this text falls through to the encrypted path unless it
            // is a ZIP.
            val isSqlite = bytes.size >= 16 && bytes.decodeToString(0, 15) == "SQLite format 3"

            if (isZip || isSqlite) {
                // The bytes are copied to a temp file because both DatabaseUtils restore calls
                // take a file path; the suffix follows the detected type.
                val tempFile = File.createTempFile("restore_", if (isZip) ".zip" else ".db")
                tempFile.writeBytes(bytes)

                val restoreSuccess = if (isSqlite) {
                    DatabaseUtils.restoreDatabase(tempFile.absolutePath)
                } else {
                    DatabaseUtils.restoreCompleteBackupZip(tempFile.absolutePath)
                }
                // A successful restore only raises the restart dialog and leaves restoreMessage
                // null; only failure sets a message and shows it.
                if (restoreSuccess) {
                    showRestartDialog.value = true
                } else {
                    restoreMessage.value = getString(Res.string.msg_restore_failed)
                    snackbarHostState.showSnackbar(restoreMessage.value!!)
                }
                tempFile.delete()
            } else {
                // Neither a ZIP nor a plain SQLite file: ask for the password of an encrypted backup
                pendingEncryptedFileBytes.value = bytes
                // The kept bytes let the password dialog decrypt the backup without reading the
                // file again.
                showEncryptedRestorePasswordDialog.value = true
                isLoadingRestore.value = false
            }
        } catch (e: Exception) {
            // An exception with no message is reported with an empty string in its place.
            restoreMessage.value = getString(Res.string.msg_restore_error, e.message ?: "")
            snackbarHostState.showSnackbar(restoreMessage.value!!)
        } finally {
            // Runs on every path, so the loading flag is cleared even after an exception or a
            // failed restore.
            isLoadingRestore.value = false
        }
    }
}
