/*
 * Builds the settings screen and runs its backup and restore jobs. SettingsScreen keeps all screen
 * state in remembered MutableState holders and passes those holders into restoreFromPickedFile and
 * the backup helpers. Those helpers write progress, step text and dialog flags back into the
 * holders, and the Compose tree only reads them. A restore goes from the file picker to
 * restoreFromPickedFile, which checks the bytes and then either holds them for the password dialog
 * or hands a temp copy to DatabaseUtils. A backup goes from a button through saveBackup to a temp
 * file and then to the save dialog, and DatabaseUtils progress callbacks reach the UI by launching
 * on the screen's coroutine scope.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.btn_backup
import classmanager.shared.generated.resources.btn_backup_encrypted
import classmanager.shared.generated.resources.action_clear_demo_data
import classmanager.shared.generated.resources.clear_demo_confirm
import classmanager.shared.generated.resources.btn_later
import classmanager.shared.generated.resources.btn_restart_now
import classmanager.shared.generated.resources.btn_restore
import classmanager.shared.generated.resources.btn_restore_encrypted
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.confirm_dialog_ok_button
import classmanager.shared.generated.resources.label_password
import classmanager.shared.generated.resources.msg_backup_password
import classmanager.shared.generated.resources.msg_restart_needed
import classmanager.shared.generated.resources.msg_restore_password
import classmanager.shared.generated.resources.nav_activation
import classmanager.shared.generated.resources.nav_settings
import classmanager.shared.generated.resources.progress_restore_decrypting
import classmanager.shared.generated.resources.settings_backup_desc
import classmanager.shared.generated.resources.settings_backup_title
import classmanager.shared.generated.resources.settings_demo_desc
import classmanager.shared.generated.resources.settings_demo_title
import classmanager.shared.generated.resources.settings_history_desc
import classmanager.shared.generated.resources.settings_history_switch
import classmanager.shared.generated.resources.settings_history_title
import classmanager.shared.generated.resources.settings_language_desc
import classmanager.shared.generated.resources.settings_language_title
import classmanager.shared.generated.resources.settings_licence_desc
import classmanager.shared.generated.resources.settings_restore_desc
import classmanager.shared.generated.resources.settings_restore_title
import classmanager.shared.generated.resources.step_collecting_media
import classmanager.shared.generated.resources.step_completed
import classmanager.shared.generated.resources.step_compressing_media
import classmanager.shared.generated.resources.step_encrypting
import classmanager.shared.generated.resources.step_extracting_archive
import classmanager.shared.generated.resources.step_finalizing
import classmanager.shared.generated.resources.step_reading_database
import classmanager.shared.generated.resources.step_ready_saving
import classmanager.shared.generated.resources.step_remapping_paths
import classmanager.shared.generated.resources.step_restoring_database
import classmanager.shared.generated.resources.step_restoring_media
import classmanager.shared.generated.resources.title_backup_password
import classmanager.shared.generated.resources.title_license_account
import classmanager.shared.generated.resources.title_restart_needed
import classmanager.shared.generated.resources.toast_backup_fail
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import com.belsaria.classmanager.ui.viewmodels.SettingsUiState
import com.belsaria.classmanager.ui.viewmodels.SettingsViewModel
import com.belsaria.classmanager.util.BackupRestoreStep
import com.belsaria.classmanager.util.restartApplication
import io.github.vinceglb.filekit.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher
import io.github.vinceglb.filekit.core.PickerType
import java.time.LocalDate
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Runs one restore of a picked file. It takes every piece of screen state as a MutableState, so it
 * can drive the progress row and the dialogs without owning them. It can leave by the early return
 * for the password prompt, by success, by failure or by an exception. In each case the finally
 * block clears the progress, resets currentRestoreType to None and drops any pending password.
 */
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
    // The busy flag is raised before the file is read, so the backup and restore buttons are
    // already disabled while the read runs.
    isRestoreInProgress.value = true
    // A small non-zero start makes the bar visibly move before DatabaseUtils reports its first
    // step.
    restoreProgress.value = 0.05f
    restoreStepText.value = getString(Res.string.progress_restore_in_progress)
    try {
        // The whole file is loaded into memory. The same array is then checked, held for the
        // password retry, or copied into the temp file.
        val bytes = file.readBytes()

        // Detect file type
        val isZipFile = bytes.size >= 4 &&
            bytes[0] == 'P'.code.toByte() &&
            bytes[1] == 'K'.code.toByte() &&
            bytes[2] == 3.toByte() &&
            bytes[3] == 4.toByte()

        // The four bytes tested above are the zip local-file signature. This test compares the
        // first 15 bytes with the standard SQLite header text and needs at least 16 bytes, so a
        // file shorter than 4 bytes fails both tests.
        val isRawSqliteDb = bytes.size >= 16 &&
                bytes.take(15).toByteArray().decodeToString() == "SQLite format 3"

        // Worked cases: a zip gives isZipFile true and isEncrypted false, and a bare SQLite file
        // gives isRawSqliteDb true. A text file or a zero-byte file fails both tests and counts as
        // encrypted, so it ends at the password prompt.
        val isEncrypted = !isZipFile && !isRawSqliteDb // default to encrypted path in picker

        // Every earlier run's finally block sets this to null. Unless something sets it between
        // runs, an unrecognized file stops at the password prompt below.
        var dbPasswordNullable = pendingRestorePassword.value

        // No password yet: ask for one and keep the bytes for the retry
        if (isEncrypted && dbPasswordNullable.isNullOrEmpty()) {
            // The bytes are held so the password dialog can restore them without reopening the
            // picker. The return below still runs the finally block, which also sets
            // currentRestoreType to None before the dialog is answered.
            pendingEncryptedFileBytes.value = bytes
            showEncryptedRestorePasswordDialog.value = true
            isRestoreInProgress.value = false
            restoreProgress.value = 0f
            restoreStepText.value = ""
            return
        }

        // The suffix only names the temp copy: a raw SQLite file gets .db, and anything treated as
        // encrypted gets .enc.
        val extension = when {
            isZipFile -> ".zip"
            isRawSqliteDb -> ".db"
            else -> ".enc"
        }

        // A null prefix lets the JVM pick the name. The bytes go to disk because both
        // DatabaseUtils calls take a path, not an array.
        val tempFile = Files.createTempFile(null, extension).toFile()
        tempFile.writeBytes(bytes)

        // The decrypt route runs when the content is unrecognized or when the user pressed the
        // encrypted restore button, so a zip picked through that button also goes here. A zip or
        // raw SQLite file picked through the plain button goes to restoreCompleteBackupZip.
        val success = if (isEncrypted || currentRestoreType.value == RestoreType.Encrypted) {
            // An unrecognized file only reaches this point with a non-empty password, because the
            // prompt above returned otherwise. The empty-string fallback therefore applies only to
            // a zip or SQLite file picked through the encrypted button.
            val dbPassword = dbPasswordNullable ?: ""
            // Each progress callback launches a new coroutine on the screen scope instead of
            // writing state directly. The callback itself never suspends, and the state writes
            // happen in the scope tied to this screen.
            DatabaseUtils.importAndDecryptDatabase(tempFile.absolutePath, dbPassword) { progress, stepText, current, total ->
                coroutineScope.launch {
                    showEncryptedRestoreProgress(progress, stepText, current, total, restoreProgress, restoreStepText)
                }
            }
        } else {
            // Uses the same callback pattern as the decrypt route, with the zip progress helper.
            DatabaseUtils.restoreCompleteBackupZip(tempFile.absolutePath) { progress, stepText, current, total ->
                coroutineScope.launch {
                    showZipRestoreProgress(progress, stepText, current, total, restoreProgress, restoreStepText)
                }
            }
        }

        // The success and failure texts use the same test as the route choice above, so the
        // message matches the route that actually ran.
        val successMsgRes = if (isEncrypted || currentRestoreType.value == RestoreType.Encrypted) Res.string.toast_enc_restore_success else Res.string.toast_restore_success
        val successMsg = getString(successMsgRes)
        val failureMsgRes = if (isEncrypted || currentRestoreType.value == RestoreType.Encrypted) Res.string.toast_enc_restore_fail else Res.string.toast_restore_fail
        val failureMsg = getString(failureMsgRes)

        // Only a successful restore raises the restart dialog; a failure just shows its message.
        if (success) {
            snackbarHostState.showSnackbar(successMsg)
            showRestartDialog.value = true
        } else {
            snackbarHostState.showSnackbar(failureMsg)
        }

        // The temp copy is deleted after the restore call returns, whichever boolean it gave.
        tempFile.delete()
    } catch (e: Exception) {
        // An exception message may be null, so a fixed fallback text follows the localized prefix.
        snackbarHostState.showSnackbar(getString(Res.string.toast_restore_error_prefix) + (e.message ?: "Unknown error"))
    } finally {
        isRestoreInProgress.value = false
        restoreProgress.value = 0f
        restoreStepText.value = ""
        // The restore buttons set the type again before each picker launch, so resetting it here
        // leaves no stale choice behind.
        currentRestoreType.value = RestoreType.None
        pendingRestorePassword.value = null
    }
}

/**
 * NavyDark colours the phone top bar and the card titles; Ivory is the scaffold background behind
 * the cards.
 */
private val NavyDark = Color(0xFF0D47A1)
private val Ivory = Color(0xFFF8F9FB)

/**
 * Settings: the app language (with the restart prompt), editing of past-year data, the licence
 * screen, backup (plain or encrypted, saved where the user picks) and restore of a picked backup
 * file (plain or encrypted with its password), then a restart.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onActivation: () -> Unit,
    onLanguageChanged: (String) -> Unit,
    viewModel: SettingsViewModel = koinViewModel()
) {
    // This is collected as State and read through .value. Each new SettingsUiState recomposes the
    // screen and restarts the LaunchedEffect keyed on it.
    val uiState = viewModel.uiState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // An expanded width counts as desktop: the scaffold drops its top bar, an inline header is
    // drawn inside the content, and the padding grows from 16dp to 24dp.
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded
    val showRestartDialog = remember { mutableStateOf(false) }
    val confirmClearDemo = remember { mutableStateOf(false) }

    // The backup flag disables the buttons through busy and shows the progress row.
    // currentBackupType records which kind is being saved and is passed to the saver callback's
    // closure.
    val isBackupInProgress = remember { mutableStateOf(false) }
    val backupProgress = remember { mutableStateOf(0f) }
    val backupStepText = remember { mutableStateOf("") }
    val currentBackupType = remember { mutableStateOf(BackupType.None) }
    val showBackupPasswordDialog = remember { mutableStateOf(false) }

    // These restore holders are all passed into restoreFromPickedFile and restoreBackup.
    // pendingEncryptedFileBytes keeps the picked file between the check and the password dialog,
    // and currentRestoreType records which restore button opened the picker.
    val isRestoreInProgress = remember { mutableStateOf(false) }
    val restoreProgress = remember { mutableStateOf(0f) }
    val restoreStepText = remember { mutableStateOf("") }
    val pendingRestorePassword = remember { mutableStateOf<String?>(null) }
    val pendingEncryptedFileBytes = remember { mutableStateOf<ByteArray?>(null) }
    val showEncryptedRestorePasswordDialog = remember { mutableStateOf(false) }
    val currentRestoreType = remember { mutableStateOf(RestoreType.None) }

    // The language report is shown once: the settings are reloaded before the window is rebuilt in the new language.
    LaunchedEffect(uiState.value, block = SettingsScreenSettingsScreenClosure2x1(coroutineScope, { viewModel.retryOperation(); onLanguageChanged(it) }, uiState, snackbarHostState, showRestartDialog))

    // The saver callback gets null when the save dialog is cancelled. Only a chosen file launches
    // the report closure, which receives the snackbar and the backup type.
    val saver = rememberFileSaverLauncher { file ->
        if (file != null) coroutineScope.launch(block = SettingsScreenSettingsScreenSaverClosure1x1x1(snackbarHostState, currentBackupType))
    }
    // The picker accepts any file type, because the format is found from the content. A cancel
    // clears the type the button set. A pick starts restoreFromPickedFile on the remembered scope,
    // which is cancelled when this composable leaves composition.
    val unifiedPicker = rememberFilePickerLauncher(type = PickerType.File()) { file ->
        if (file != null) coroutineScope.launch {
            restoreFromPickedFile(file, snackbarHostState, isRestoreInProgress, restoreProgress, restoreStepText, pendingRestorePassword,
                pendingEncryptedFileBytes, showEncryptedRestorePasswordDialog, currentRestoreType, coroutineScope, showRestartDialog)
        } else currentRestoreType.value = RestoreType.None
    }
    // This is read during composition, so all four backup and restore buttons become enabled again
    // as soon as either job's finally block clears its flag.
    val busy = isBackupInProgress.value || isRestoreInProgress.value

    // Writes the backup to a temp file, then hands its bytes to the save dialog; the saver reports success.
    suspend fun saveBackup(extension: String, backup: suspend (String) -> Boolean) {
        // The flag is raised before the temp file exists, so the buttons are disabled for the
        // whole time the backup lambda runs.
        isBackupInProgress.value = true
        backupProgress.value = 0f
        // The extension comes without its dot. The dot is added here for the temp name, while
        // saver.launch gets the bare extension.
        val tempFile = Files.createTempFile("classmanager_backup_", ".$extension").toFile()
        try {
            // backup receives the temp path and returns whether DatabaseUtils wrote the file. On
            // true, the file is read into an array and handed to the save dialog under today's ISO
            // date: "zip" gives ClassManager_Backup_<yyyy-MM-dd> with a zip extension.
            val backupSuccess = backup(tempFile.absolutePath)
            if (backupSuccess) saver.launch(tempFile.readBytes(), "ClassManager_Backup_${LocalDate.now()}", extension)
            else snackbarHostState.showSnackbar(getString(Res.string.toast_backup_fail))
        } finally {
            // Deleting here is possible because the save dialog already holds the bytes in an
            // array, not the path.
            tempFile.delete()
            isBackupInProgress.value = false
            backupProgress.value = 0f
            backupStepText.value = ""
        }
    }

    // The type is set before saveBackup so the saver callback, which runs after the user picks a
    // location, sees Normal. The zip is made by backupDatabase, and its progress goes through a
    // closure launched on the screen scope.
    suspend fun performDatabaseBackup() {
        currentBackupType.value = BackupType.Normal
        saveBackup("zip") { path ->
            DatabaseUtils.backupDatabase(path) { progress, step, current, total ->
                coroutineScope.launch(block = SettingsScreenSettingsScreenPerformDatabaseBackupBackupSuccessClosure1x1x1(progress, step, current, total, backupProgress, backupStepText))
            }
        }
    }

    // Works like the plain backup but with an enc extension and the dialog's password, which
    // PasswordDialog never lets be empty.
    suspend fun performEncryptedBackup(password: String) {
        currentBackupType.value = BackupType.Encrypted
        saveBackup("enc") { path ->
            DatabaseUtils.encryptAndExportDatabase(path, password) { progress, step, current, total ->
                coroutineScope.launch(block = SettingsScreenSettingsScreenPerformEncryptedBackupBackupSuccessClosure1x1x1(progress, step, current, total, backupProgress, backupStepText))
            }
        }
    }

    // The cards after the when block are drawn in every UI state, so the licence, backup and
    // restore cards stay usable while settings are loading or have failed.
    Scaffold(
        topBar = {
            if (!isDesktop) {
                ScreenTopBar(stringResource(Res.string.nav_settings), onBack)
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Ivory
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            if (isDesktop) InlinePageHeader(title = stringResource(Res.string.nav_settings), onBack = onBack)
            Box(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(if (isDesktop) 24.dp else 16.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                // The content width is capped at 760dp and centred by the Box, so wide windows
                // keep one column.
                Column(Modifier.widthIn(max = 760.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    when (val state = uiState.value) {
                        is SettingsUiState.Success -> {
                            SettingsCard(stringResource(Res.string.settings_language_title), stringResource(Res.string.settings_language_desc)) {
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // There is one chip per available language. Clicking the
                                    // current language does nothing, and all chips are disabled
                                    // while a change runs, next to a small spinner.
                                    state.availableLanguages.forEach { code ->
                                        FilterChip(
                                            selected = code == state.currentLanguage,
                                            onClick = { if (code != state.currentLanguage) viewModel.setLanguage(code) },
                                            label = { Text(viewModel.getAppLanguageDisplayName(code)) },
                                            enabled = !state.isChangingLanguage
                                        )
                                    }
                                    if (state.isChangingLanguage) CircularProgressIndicator(Modifier.padding(start = 8.dp), strokeWidth = 2.dp)
                                }
                            }
                            SettingsCard(stringResource(Res.string.settings_history_title), stringResource(Res.string.settings_history_desc)) {
                                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                    Text(stringResource(Res.string.settings_history_switch), Modifier.weight(1f))
                                    Switch(checked = state.allowEditingHistoricalData, onCheckedChange = { viewModel.setAllowEditingHistoricalData(it) })
                                }
                            }
                            // The demo card appears only in demo mode; its button only opens the
                            // confirmation dialog.
                            if (state.isDemoMode) {
                                SettingsCard(stringResource(Res.string.settings_demo_title), stringResource(Res.string.settings_demo_desc)) {
                                    OutlinedButton(onClick = { confirmClearDemo.value = true }) { Text(stringResource(Res.string.action_clear_demo_data)) }
                                }
                            }
                        }
                        is SettingsUiState.Error -> SettingsCard(stringResource(Res.string.nav_settings), state.message) {
                            // The Error state shows the message in a card with a retry button; any
                            // other state shows a centred spinner.
                            Button(onClick = { viewModel.retryOperation() }) { Text(stringResource(Res.string.button_retry)) }
                        }
                        else -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                    SettingsCard(stringResource(Res.string.title_license_account), stringResource(Res.string.settings_licence_desc)) {
                        Button(onClick = onActivation) { Text(stringResource(Res.string.nav_activation)) }
                    }
                    SettingsCard(stringResource(Res.string.settings_backup_title), stringResource(Res.string.settings_backup_desc)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = {
                                coroutineScope.launch { performDatabaseBackup() }
                            }, enabled = !busy) { Text(stringResource(Res.string.btn_backup)) }
                            // An encrypted backup needs a password first, so this button only
                            // opens the dialog, and the backup starts from the dialog's confirm.
                            OutlinedButton(onClick = { showBackupPasswordDialog.value = true }, enabled = !busy) {
                                Text(stringResource(Res.string.btn_backup_encrypted))
                            }
                        }
                        if (isBackupInProgress.value) ProgressRow(backupProgress.value, backupStepText.value)
                    }
                    SettingsCard(stringResource(Res.string.settings_restore_title), stringResource(Res.string.settings_restore_desc)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The type is set before the picker opens because
                            // restoreFromPickedFile reads it to choose between the decrypt route
                            // and the zip route.
                            Button(onClick = { currentRestoreType.value = RestoreType.Normal; unifiedPicker.launch() }, enabled = !busy) {
                                Text(stringResource(Res.string.btn_restore))
                            }
                            OutlinedButton(onClick = { currentRestoreType.value = RestoreType.Encrypted; unifiedPicker.launch() }, enabled = !busy) {
                                Text(stringResource(Res.string.btn_restore_encrypted))
                            }
                        }
                        // The progress row is shown only while a restore runs and reads the values
                        // restoreFromPickedFile writes.
                        if (isRestoreInProgress.value) ProgressRow(restoreProgress.value, restoreStepText.value)
                    }
                }
            }
        }
    }

    // The dialog closes before the backup is launched, and the backup card's progress row then
    // takes over.
    if (showBackupPasswordDialog.value) {
        PasswordDialog(stringResource(Res.string.title_backup_password), stringResource(Res.string.msg_backup_password),
            onDismiss = { showBackupPasswordDialog.value = false }) { password ->
            showBackupPasswordDialog.value = false
            coroutineScope.launch { performEncryptedBackup(password) }
        }
    }
    // This dialog is shown after restoreFromPickedFile held an unrecognized file. Cancel drops the
    // held bytes, so a later pick starts fresh.
    if (showEncryptedRestorePasswordDialog.value) {
        PasswordDialog(stringResource(Res.string.btn_restore_encrypted), stringResource(Res.string.msg_restore_password),
            onDismiss = { showEncryptedRestorePasswordDialog.value = false; pendingEncryptedFileBytes.value = null }) { password ->
            showEncryptedRestorePasswordDialog.value = false
            // The bytes are taken and the holder is cleared before launching, so the held file is
            // used at most once. If the holder is already null, confirming does nothing.
            val bytes = pendingEncryptedFileBytes.value
            pendingEncryptedFileBytes.value = null
            if (bytes != null) coroutineScope.launch {
                // The restore receives the typed password directly, together with the same state
                // holders the picker route uses.
                restoreBackup(bytes, password, snackbarHostState, isRestoreInProgress, restoreProgress, restoreStepText, coroutineScope,
                    showRestartDialog, currentRestoreType, pendingRestorePassword)
            }
        }
    }
    if (confirmClearDemo.value) {
        // Clearing deletes the database file and closes the program's database: the program starts again.
        AlertDialog(
            onDismissRequest = { confirmClearDemo.value = false },
            text = { Text(stringResource(Res.string.clear_demo_confirm)) },
            confirmButton = { Button(onClick = { confirmClearDemo.value = false; viewModel.clearDemoData { restartApplication() } }) { Text(stringResource(Res.string.action_clear_demo_data)) } },
            dismissButton = { TextButton(onClick = { confirmClearDemo.value = false }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
    // Dismiss and "later" both call retryOperation, the same call the error card's retry button
    // makes. Confirm restarts the program at once.
    if (showRestartDialog.value) {
        AlertDialog(
            onDismissRequest = { showRestartDialog.value = false; viewModel.retryOperation() },
            title = { Text(stringResource(Res.string.title_restart_needed)) },
            text = { Text(stringResource(Res.string.msg_restart_needed)) },
            confirmButton = { Button(onClick = { restartApplication() }) { Text(stringResource(Res.string.btn_restart_now)) } },
            dismissButton = { TextButton(onClick = { showRestartDialog.value = false; viewModel.retryOperation() }) { Text(stringResource(Res.string.btn_later)) } }
        )
    }
}

/** The coloured top bar of a screen with a back button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ScreenTopBar(title: String, onBack: () -> Unit) {
    // The title and back arrow are white on NavyDark, and the arrow's content description is
    // localized.
    TopAppBar(
        title = { Text(title, color = Color.White, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = stringResource(Res.string.button_back_cd), tint = Color.White)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = NavyDark)
    )
}

/** A titled card of a settings or licence screen. */
@Composable
internal fun SettingsCard(title: String?, description: String? = null, content: @Composable ColumnScope.() -> Unit) {
    // The card spans the full width with 12dp corners and light elevation. The title and
    // description are skipped when null, and the content follows them in the same 12dp-spaced
    // column.
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (title != null) Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = NavyDark)
            if (description != null) Text(description, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            content()
        }
    }
}

/**
 * Shows a progress bar with the step text under it. Progress is expected in Material's 0 to 1
 * range: the 0.05f from restoreFromPickedFile draws a five percent bar.
 */
@Composable
private fun ProgressRow(progress: Float, stepText: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
        Text(stepText, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The password is remembered inside the dialog, and the callers remove the dialog from composition
 * when it closes, so each showing starts with an empty field. OK is disabled while the field is
 * empty, so onConfirm never receives an empty string.
 */
@Composable
private fun PasswordDialog(title: String, message: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val password = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(message)
                OutlinedTextField(password.value, { password.value = it }, label = { Text(stringResource(Res.string.label_password)) },
                    singleLine = true, visualTransformation = PasswordVisualTransformation())
            }
        },
        confirmButton = {
            Button(onClick = { onConfirm(password.value) }, enabled = password.value.isNotEmpty()) {
                Text(stringResource(Res.string.confirm_dialog_ok_button))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.button_cancel)) } }
    )
}

/**
 * Builds the closure object from the step data and the two target states, then invokes it with
 * this scope as receiver.
 */
private suspend fun CoroutineScope.showEncryptedRestoreProgress(
    progress: Float, step: BackupRestoreStep, current: Int, total: Int, restoreProgress: MutableState<Float>, restoreStepText: MutableState<String>
) = SettingsScreenSettingsScreenUnifiedPickerSuccessClosure1x1x1x1x1(progress, step, current, total, restoreProgress, restoreStepText)(this)

/**
 * Follows the same pattern as the encrypted helper, but with a separate closure class for the zip
 * restore.
 */
private suspend fun CoroutineScope.showZipRestoreProgress(
    progress: Float, step: BackupRestoreStep, current: Int, total: Int, restoreProgress: MutableState<Float>, restoreStepText: MutableState<String>
) = SettingsScreenSettingsScreenUnifiedPickerSuccessClosure1x1x1x2x1(progress, step, current, total, restoreProgress, restoreStepText)(this)

/** The text shown under the progress bar for a backup or restore step. */
suspend fun getBackupStepDescription(step: BackupRestoreStep, current: Int, total: Int): String = when (step) {
    // Only the two media steps pass current and total as format arguments; RESTORING_MEDIA with 3
    // and 10 fills the resource's placeholders with 3 and 10. The when is an exhaustive
    // expression, so a new BackupRestoreStep value will not compile until it is added here.
    BackupRestoreStep.READING_DATABASE -> getString(Res.string.step_reading_database)
    BackupRestoreStep.COLLECTING_MEDIA -> getString(Res.string.step_collecting_media)
    BackupRestoreStep.COMPRESSING_MEDIA -> getString(Res.string.step_compressing_media, current, total)
    BackupRestoreStep.ENCRYPTING -> getString(Res.string.step_encrypting)
    BackupRestoreStep.FINALIZING -> getString(Res.string.step_finalizing)
    BackupRestoreStep.READY_SAVING -> getString(Res.string.step_ready_saving)
    // The decrypting step reuses the restore progress string instead of a step resource.
    BackupRestoreStep.DECRYPTING -> getString(Res.string.progress_restore_decrypting)
    BackupRestoreStep.EXTRACTING_ARCHIVE -> getString(Res.string.step_extracting_archive)
    BackupRestoreStep.RESTORING_DATABASE -> getString(Res.string.step_restoring_database)
    BackupRestoreStep.RESTORING_MEDIA -> getString(Res.string.step_restoring_media, current, total)
    BackupRestoreStep.REMAPPING_PATHS -> getString(Res.string.step_remapping_paths)
    BackupRestoreStep.COMPLETED -> getString(Res.string.step_completed)
}

/**
 * Restores share the backup step texts, so this function only delegates.
 */
suspend fun getRestoreStepDescription(step: BackupRestoreStep, current: Int, total: Int): String = getBackupStepDescription(step, current, total)
