/*
 * Shows the school profile form and, while the view model reports no stored school, a setup card
 * for demo data, backup restore or a CCE workbook import. Each field keeps its own remembered
 * state, and every edit is also sent to SchoolViewModel as an update event, so the save event
 * needs no arguments. Saving first checks the fields on the screen and only sends SaveSchoolInfo
 * when all of them pass. The view model's state reaches the form through populateFormFromSchool,
 * and two LaunchedEffects react to save results and to edits. A backup restore can pass through a
 * password dialog and ends in a restart dialog, and the workbook import ends in
 * CceReconciliationDialog.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.label_password
import classmanager.shared.generated.resources.progress_please_wait
import classmanager.shared.generated.resources.school_error_email
import classmanager.shared.generated.resources.school_error_phone
import classmanager.shared.generated.resources.school_error_required
import classmanager.shared.generated.resources.school_field_address
import classmanager.shared.generated.resources.school_field_administration
import classmanager.shared.generated.resources.school_field_affiliation_no
import classmanager.shared.generated.resources.school_field_approval_no
import classmanager.shared.generated.resources.school_field_board
import classmanager.shared.generated.resources.school_field_email
import classmanager.shared.generated.resources.school_field_headmaster
import classmanager.shared.generated.resources.school_field_name
import classmanager.shared.generated.resources.school_field_phone
import classmanager.shared.generated.resources.school_field_udise
import classmanager.shared.generated.resources.school_logo_choose
import classmanager.shared.generated.resources.school_logo_remove
import classmanager.shared.generated.resources.school_more_details
import classmanager.shared.generated.resources.school_restart_button
import classmanager.shared.generated.resources.school_restart_message
import classmanager.shared.generated.resources.school_setup_cce_workbook
import classmanager.shared.generated.resources.school_setup_demo_english
import classmanager.shared.generated.resources.school_setup_demo_marathi
import classmanager.shared.generated.resources.school_setup_restore
import classmanager.shared.generated.resources.school_setup_title
import classmanager.shared.generated.resources.school_title

import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.dialogs.CceReconciliationDialog
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolEvent
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.util.DemoDataManager
import com.belsaria.classmanager.util.getImageStorage
import com.belsaria.classmanager.util.resolveImageModel
import com.belsaria.classmanager.util.restartApplication

import io.github.vinceglb.filekit.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.core.PickerType

import java.io.File

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.skia.Image as SkiaImage
import org.koin.compose.koinInject

/**
 * The school profile: name, UDISE, address and the optional details, and the logo. While no
 * school is stored yet, the school can instead be set up from the demo data, a backup, or a CCE
 * workbook (school, class and students from its header and rows).
 */
@Composable
fun AddSchoolScreen(viewModel: SchoolViewModel) {
    // currentOrThrow throws when the screen is composed outside a Voyager Navigator, so this
    // screen must be pushed through one.
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Both helpers come from the Koin container through koinInject, and only the screen's own view
    // model is passed in by the caller.
    val cceImportViewModel: CceImportViewModel = koinInject()
    val demoDataManager: DemoDataManager = koinInject()
    val imageStorage = remember { getImageStorage() }
    val schoolState = viewModel.uiState.collectAsState()
    val hasSchoolData = viewModel.hasSchoolData.collectAsState()
    // Decides whether the logo sits beside the form or above it; see the layout switch further
    // down.
    val isWide = rememberWindowSizeClass() == WindowSizeClass.Expanded

    // These are plain remember states, not rememberSaveable, so the typed values are lost whenever
    // the screen leaves composition.
    val schoolName = remember { mutableStateOf("") }
    val udise = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val administration = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val boardName = remember { mutableStateOf("") }
    val affiliationNo = remember { mutableStateOf("") }
    val phoneNo = remember { mutableStateOf("") }
    val approvalNo = remember { mutableStateOf("") }
    val headMasterName = remember { mutableStateOf("") }
    val logoPath = remember { mutableStateOf<String?>(null) }
    val showOptionalFields = remember { mutableStateOf(false) }
    val dataLoadedFromState = remember { mutableStateOf(false) }
    val schoolNameError = remember { mutableStateOf(false) }
    val udiseError = remember { mutableStateOf(false) }
    val addressError = remember { mutableStateOf(false) }
    val emailError = remember { mutableStateOf(false) }
    val phoneNoError = remember { mutableStateOf(false) }
    // Each demo button writes its language code here before launching, so the "mr" default only
    // matters until the first press.
    val pendingDemoLang = remember { mutableStateOf("mr") }
    val isLoadingDemoData = remember { mutableStateOf(false) }
    val isLoadingRestore = remember { mutableStateOf(false) }
    val restoreMessage = remember { mutableStateOf<String?>(null) }
    // Holds a picked backup's bytes until the password dialog is confirmed; if it is null at that
    // point, the confirm only closes the dialog.
    val pendingEncryptedFileBytes = remember { mutableStateOf<ByteArray?>(null) }
    val showEncryptedRestorePasswordDialog = remember { mutableStateOf(false) }
    val restorePassword = remember { mutableStateOf("") }
    val showRestartDialog = remember { mutableStateOf(false) }
    val showCceImportDialog = remember { mutableStateOf(false) }

    // Runs on every recomposition and receives the state holders, not their values, together with
    // dataLoadedFromState.
    populateFormFromSchool(schoolState, schoolName, udise, address, administration, email, boardName, affiliationNo, phoneNo,
        approvalNo, headMasterName, logoPath, showOptionalFields, dataLoadedFromState)
    // Keyed on isSuccess and error, so the block restarts only when one of them changes; the same
    // error reported twice in a row does not run it again.
    LaunchedEffect(schoolState.value?.isSuccess, schoolState.value?.error,
        block = AddSchoolScreenAddSchoolScreenClosure2x1(schoolState, scope, viewModel, navigator, snackbarHostState))
    // Keyed on the five checked fields, so each keystroke in one of them cancels the running block
    // and starts it again with the error flags.
    LaunchedEffect(schoolName.value, udise.value, address.value, email.value, phoneNo.value,
        block = AddSchoolScreenAddSchoolScreenClosure3x1(schoolNameError, udiseError, addressError, emailError, phoneNoError))

    // The pickers pass null when the user cancels, and a null file starts nothing.
    val logoPicker = rememberFilePickerLauncher(type = PickerType.Image) { file ->
        if (file != null) scope.launch(block = AddSchoolScreenAddSchoolScreenLauncherClosure1x1x1(file, imageStorage, scope, viewModel, logoPath, snackbarHostState))
    }
    val restorePicker = rememberFilePickerLauncher(type = PickerType.File()) { file ->
        if (file != null) scope.launch(block = AddSchoolScreenAddSchoolScreenDatabaseRestorePickerLauncherClosure1x1x1(file, snackbarHostState, isLoadingRestore,
            restoreMessage, pendingEncryptedFileBytes, showEncryptedRestorePasswordDialog, showRestartDialog))
    }
    // Limits the workbook picker to the xlsx and xls extensions.
    val excelSchoolPicker = rememberFilePickerLauncher(type = PickerType.File(listOf("xlsx", "xls"))) { file ->
        if (file != null) scope.launch(block = AddSchoolScreenAddSchoolScreenExcelSchoolPickerLauncherClosure1x1x1(file, cceImportViewModel, snackbarHostState, showCceImportDialog))
    }

    val onSave = {
        schoolNameError.value = schoolName.value.isBlank()
        udiseError.value = udise.value.isBlank()
        addressError.value = address.value.isBlank()
        emailError.value = email.value.isNotBlank() && !Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""").matches(email.value.trim())
        phoneNoError.value = phoneNo.value.isNotBlank() && !Regex("""\d{10}""").matches(phoneNo.value.trim())
        if (!(schoolNameError.value || udiseError.value || addressError.value || emailError.value || phoneNoError.value)) {
            // The event carries no data, so the saved values are the ones the view model already
            // received through the per-field update events in field().
            viewModel.onEvent(SchoolEvent.SaveSchoolInfo)
        }
    }

    // Each keystroke updates the local state and sends the matching SchoolEvent. A null error
    // state means the field is never marked, and the supporting text appears only while the error
    // is true.
    @Composable
    fun field(state: MutableState<String>, label: String, error: MutableState<Boolean>?, errorText: String, event: (String) -> SchoolEvent) =
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it; viewModel.onEvent(event(it)) },
            label = { Text(label) },
            singleLine = true,
            isError = error?.value == true,
            supportingText = if (error?.value == true) { { Text(errorText) } } else null,
            modifier = Modifier.fillMaxWidth()
        )

    // onRemoved runs after the logo is cleared both here and in the view model, so each layout can
    // follow up with its own snackbar coroutine.
    @Composable
    fun logoColumn(onRemoved: () -> Unit) = Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The bitmap is decoded again only when logoPath changes. Any model other than a File, or
        // a decode failure caught by runCatching, yields null and the placeholder icon.
        val bitmap = remember(logoPath.value) {
            (resolveImageModel(logoPath.value) as? File)?.let { runCatching { SkiaImage.makeFromEncoded(it.readBytes()).toComposeImageBitmap() }.getOrNull() }
        }
        Box(Modifier.size(120.dp), contentAlignment = Alignment.Center) {
            if (bitmap != null) Image(bitmap, contentDescription = null, modifier = Modifier.fillMaxSize())
            else Icon(Icons.Default.School, contentDescription = null, modifier = Modifier.size(72.dp), tint = MaterialTheme.colorScheme.outline)
        }
        OutlinedButton(onClick = { logoPicker.launch() }) { Text(stringResource(Res.string.school_logo_choose)) }
        // The remove button appears only while a logo path is set.
        if (logoPath.value != null) {
            TextButton(onClick = { logoPath.value = null; viewModel.onEvent(SchoolEvent.UpdateLogo(null)); onRemoved() }) { Text(stringResource(Res.string.school_logo_remove)) }
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The back arrow pops the navigator without saving.
            InlinePageHeader(title = stringResource(Res.string.school_title), onBack = { navigator.pop() })
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The setup card appears only when the flag is exactly false.
                if (hasSchoolData.value == false) {
                    Card(Modifier.widthIn(max = 900.dp).fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(stringResource(Res.string.school_setup_title), fontWeight = FontWeight.Bold)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Pairs each demo language code with its button label; the code is
                                // what ends up in pendingDemoLang.
                                listOf("mr" to Res.string.school_setup_demo_marathi, "en" to Res.string.school_setup_demo_english).forEach { (lang, label) ->
                                    OutlinedButton(enabled = !isLoadingDemoData.value, onClick = {
                                        pendingDemoLang.value = lang
                                        isLoadingDemoData.value = true
                                        scope.launch(block = AddSchoolScreenAddSchoolScreenClosure8x1x1x1(demoDataManager, snackbarHostState, navigator, pendingDemoLang, isLoadingDemoData))
                                    }) { Text(stringResource(label)) }
                                }
                                // Disabled while a restore is loading. The workbook button next to
                                // it has no enabled condition.
                                OutlinedButton(onClick = { restorePicker.launch() }, enabled = !isLoadingRestore.value) { Text(stringResource(Res.string.school_setup_restore)) }
                                OutlinedButton(onClick = { excelSchoolPicker.launch() }) { Text(stringResource(Res.string.school_setup_cce_workbook)) }
                            }
                            // The spinner covers demo loading and restore, but not the workbook
                            // import.
                            if (isLoadingDemoData.value || isLoadingRestore.value) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    CircularProgressIndicator(Modifier.size(20.dp))
                                    Text("  " + stringResource(Res.string.progress_please_wait))
                                }
                            }
                            // Shown in the error colour whenever the restore flow leaves a
                            // message.
                            restoreMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        }
                    }
                }
                Card(Modifier.widthIn(max = 900.dp).fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                    // Read once and shared by the three required fields.
                    val required = stringResource(Res.string.school_error_required)
                    // The form is kept as a lambda so the same fields can be placed in either the
                    // wide row or the narrow column.
                    val form: @Composable () -> Unit = {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            field(schoolName, stringResource(Res.string.school_field_name), schoolNameError, required) { SchoolEvent.UpdateName(it) }
                            field(udise, stringResource(Res.string.school_field_udise), udiseError, required) { SchoolEvent.UpdateUdise(it) }
                            field(address, stringResource(Res.string.school_field_address), addressError, required) { SchoolEvent.UpdateAddress(it) }
                            // Hiding the optional fields keeps their values, because their states
                            // stay remembered.
                            TextButton(onClick = { showOptionalFields.value = !showOptionalFields.value }) { Text(stringResource(Res.string.school_more_details)) }
                            if (showOptionalFields.value) {
                                field(headMasterName, stringResource(Res.string.school_field_headmaster), null, "") { SchoolEvent.UpdateHeadMasterName(it) }
                                field(administration, stringResource(Res.string.school_field_administration), null, "") { SchoolEvent.UpdateAdministration(it) }
                                field(boardName, stringResource(Res.string.school_field_board), null, "") { SchoolEvent.UpdateBoardName(it) }
                                field(email, stringResource(Res.string.school_field_email), emailError, stringResource(Res.string.school_error_email)) { SchoolEvent.UpdateEmail(it) }
                                field(phoneNo, stringResource(Res.string.school_field_phone), phoneNoError, stringResource(Res.string.school_error_phone)) { SchoolEvent.UpdatePhoneNo(it) }
                                field(affiliationNo, stringResource(Res.string.school_field_affiliation_no), null, "") { SchoolEvent.UpdateAffiliationNo(it) }
                                field(approvalNo, stringResource(Res.string.school_field_approval_no), null, "") { SchoolEvent.UpdateApprovalNo(it) }
                            }
                            // Disabled only while the state reports loading; a null state leaves
                            // the button enabled.
                            Button(onClick = onSave, enabled = schoolState.value?.isLoading != true, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                                Text(stringResource(Res.string.button_save))
                            }
                        }
                    }
                    // On expanded windows the logo column sits on the left and the form takes the
                    // remaining width through weight(1f).
                    if (isWide) {
                        Row(Modifier.padding(20.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                            // Runs after the logo is removed and passes the snackbar host to the
                            // launched block.
                            logoColumn { scope.launch(block = AddSchoolScreenAddSchoolScreenClosure6x1x2x1x1x12x1x1(snackbarHostState)) }
                            Box(Modifier.weight(1f)) { form() }
                        }
                    } else {
                        Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            logoColumn { scope.launch(block = AddSchoolScreenAddSchoolScreenClosure6x1x2x2x12x1x1(snackbarHostState)) }
                            form()
                        }
                    }
                }
            }
        }
    }

    // The dialog is hidden before the restore is launched. restoreBackup receives the held bytes
    // and whatever password was typed.
    if (showEncryptedRestorePasswordDialog.value) {
        AlertDialog(
            onDismissRequest = { showEncryptedRestorePasswordDialog.value = false },
            title = { Text(stringResource(Res.string.school_setup_restore)) },
            text = {
                OutlinedTextField(restorePassword.value, { restorePassword.value = it }, label = { Text(stringResource(Res.string.label_password)) },
                    singleLine = true, visualTransformation = PasswordVisualTransformation())
            },
            confirmButton = {
                TextButton(onClick = {
                    showEncryptedRestorePasswordDialog.value = false
                    val bytes = pendingEncryptedFileBytes.value ?: return@TextButton
                    scope.launch { restoreBackup(bytes, restorePassword.value, snackbarHostState, isLoadingRestore, restoreMessage, showRestartDialog) }
                }) { Text(stringResource(Res.string.school_setup_restore)) }
            },
            dismissButton = { TextButton(onClick = { showEncryptedRestorePasswordDialog.value = false }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
    // onDismissRequest does nothing, so this dialog cannot be closed; the only way out is
    // restartApplication.
    if (showRestartDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            text = { Text(stringResource(Res.string.school_restart_message)) },
            confirmButton = { TextButton(onClick = { restartApplication() }) { Text(stringResource(Res.string.school_restart_button)) } }
        )
    }
    // Closing the reconciliation dialog leaves the screen only if a school now exists; otherwise
    // the setup card stays on screen.
    if (showCceImportDialog.value) {
        CceReconciliationDialog(cceImportViewModel, onDismiss = {
            showCceImportDialog.value = false
            if (hasSchoolData.value == true) navigator.pop()
        })
    }
}
