/*
 * Shows a snackbar announcing a finished backup. The localized text is chosen by whether
 * currentBackupType holds a normal or an encrypted backup.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_backup_success
import classmanager.shared.generated.resources.toast_enc_backup_success
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

internal class SettingsScreenSettingsScreenSaverClosure1x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val currentBackupType: MutableState<BackupType>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val successMsg = when (currentBackupType.value) {
            BackupType.Normal -> getString(Res.string.toast_backup_success)
            BackupType.Encrypted -> getString(Res.string.toast_enc_backup_success)
            else -> ""
        }
        // Any other BackupType value yields an empty message, and this check then skips the
        // snackbar rather than showing blank text.
        if (successMsg.isNotEmpty()) {
            // showSnackbar suspends until the snackbar is dismissed, so invoke does not return
            // before then.
            snackbarHostState.showSnackbar(successMsg)
        }
    }
}
