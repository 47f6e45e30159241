/*
 * Shows and manages one class's students. It collects several view-model flows, loads active
 * students for classId, and draws a header with year, sort and more menus, a search field, filter
 * chips and a lazy list of rows. Export and import share one exportImportState: menu items ask the
 * view model to export or to read a picked file, and a LaunchedEffect reacts to the resulting
 * state by saving JSON, optionally encrypted, or by posting a snackbar. Encrypted transfers go
 * through one password dialog; an export password waits in exportPassword until ExportSuccess, and
 * an import is decrypted from whatever pendingImportData holds when OK is pressed.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.badge_transferred
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_edit_student
import classmanager.shared.generated.resources.confirm_dialog_ok_button
import classmanager.shared.generated.resources.filter_active
import classmanager.shared.generated.resources.filter_left_short
import classmanager.shared.generated.resources.format_student_count
import classmanager.shared.generated.resources.header_bank_account_details
import classmanager.shared.generated.resources.header_family_info
import classmanager.shared.generated.resources.header_roll_no
import classmanager.shared.generated.resources.hint_search_student
import classmanager.shared.generated.resources.label_gen_reg_no
import classmanager.shared.generated.resources.label_password
import classmanager.shared.generated.resources.menu_export_excel
import classmanager.shared.generated.resources.menu_item_create_id
import classmanager.shared.generated.resources.menu_item_export_students_encrypted
import classmanager.shared.generated.resources.menu_item_import_students_encrypted
import classmanager.shared.generated.resources.msg_file_saved_success
import classmanager.shared.generated.resources.msg_no_students_found
import classmanager.shared.generated.resources.title_admission_info
import classmanager.shared.generated.resources.title_bonafide_certificate
import classmanager.shared.generated.resources.title_health_record
import classmanager.shared.generated.resources.title_leaving_certificate
import classmanager.shared.generated.resources.title_nirgam
import classmanager.shared.generated.resources.title_remove_student
import classmanager.shared.generated.resources.title_student_monthly_attendance
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.ExportImportState
import com.belsaria.classmanager.ui.viewmodels.SortOrder
import com.belsaria.classmanager.ui.viewmodels.StudentFilterMode
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.JsonEncryptionUtils
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.platformActions
import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher
import io.github.vinceglb.filekit.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.core.PickerType
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.runtime.Composer
import com.belsaria.classmanager.ui.screens.StudentListScreenSingletons as Pieces

/** A cached label or icon of this screen, as the composable content it is. */
@Suppress("UNCHECKED_CAST")
private fun piece(lambda: Function2<Composer, Int, Unit>) = lambda as @Composable () -> Unit

/**
 * One class's students: search, sort, current / transferred / left students, past academic years,
 * a parent's call or WhatsApp chat, the Excel list, and the class's students exported to or
 * imported from a JSON file, plain or encrypted with a password. Two-id callbacks take
 * (classId, studentId). Fee details, fee dialogs and siblings have no screen here; their callbacks
 * are kept for the caller.
 */
@Composable
fun StudentListScreen(
    classId: Long,
    onNavigateBack: () -> Unit,
    onNavigateToAddStudent: (Long, Long?) -> Unit,
    onNavigateToViewStudent: (Long, Long) -> Unit,
    onNavigateToDeleteStudent: (Long, Long) -> Unit,
    onNavigateToFeeDetails: (Long) -> Unit,
    onShowAddFeeDialog: (Long) -> Unit,
    onShowManageSiblingsDialog: () -> Unit,
    onMakePhoneCall: (String) -> Unit,
    onOpenWhatsApp: (String) -> Unit,
    onNavigateToCertificate: (Long, Long) -> Unit,
    onNavigateToSchoolLeavingCertificate: (Long, Long) -> Unit,
    onNavigateToFamilyInfo: (Long) -> Unit,
    onNavigateToAdmissionInfo: (Long) -> Unit,
    onNavigateToFinancialInfo: (Long) -> Unit,
    onNavigateToHealthRecord: (Long) -> Unit,
    onNavigateToStudentAttendance: (Long, Long?) -> Unit,
    onNavigateToIdCard: (Long, Long) -> Unit,
    onNavigateToNirgam: (Long, Long) -> Unit,
    viewModel: StudentListViewModel = koinViewModel()
) {
    // Seven flows are collected here; a change in any of them recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val classDetails by viewModel.currentClassDetails.collectAsState()
    val exportImportState by viewModel.exportImportState.collectAsState()
    val academicYears by viewModel.availableAcademicYears.collectAsState()
    // Null means the current year. When a year is set, the filter chips are hidden and the
    // subtitle shows this year instead of the class's own.
    val selectedYear by viewModel.selectedHistoricalYear.collectAsState()
    // When true, the add button, import items, edit and remove actions, and revert are hidden,
    // while viewing, exporting and navigation stay.
    val isReadOnly by viewModel.isReadOnly.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Chooses which of a sort order's two names the sort menu shows.
    val isMarathi = LocaleHelper.language == "mr"
    // One string names the open dropdown ("year", "sort" or "more") and is empty when none is
    // open, so opening one menu closes any other.
    var menu by remember { mutableStateOf("") }
    // The password is asked before an encrypted export, and after an encrypted file is read.
    var exportPassword by remember { mutableStateOf<String?>(null) }
    // A delegated var is enough for the export flag. The import flag and pending data are kept as
    // MutableState objects so the objects themselves can be passed to the closure classes below; a
    // delegated var could only pass its current value.
    var showPasswordDialogForExport by remember { mutableStateOf(false) }
    val showPasswordDialogForImport = remember { mutableStateOf(false) }
    val pendingImportData = remember { mutableStateOf<String?>(null) }

    // Keyed on classId, so active students load on first entry and again only when the class
    // changes.
    LaunchedEffect(classId) { viewModel.loadActiveStudents(classId) }

    // Resolved here because stringResource is composable and cannot be called inside the saver's
    // callback.
    val msgFileSaved = stringResource(Res.string.msg_file_saved_success)
    // The callback receives null when saving is cancelled, so the snackbar appears only when a
    // file was chosen.
    val saver = rememberFileSaverLauncher { file ->
        if (file != null) scope.launch { snackbarHostState.showSnackbar(msgFileSaved) }
    }
    // Plain import accepts .json or .txt, and a cancelled pick yields null, so nothing is
    // launched. The picked file goes to
    // StudentListScreenStudentListScreenJsonFilePickerClosure1x1x1x1 together with the view model,
    // classId and snackbar host.
    val jsonFilePicker = rememberFilePickerLauncher(type = PickerType.File(listOf("json", "txt"))) { file ->
        file?.let { scope.launch(block = StudentListScreenStudentListScreenJsonFilePickerClosure1x1x1x1(it, viewModel, classId, snackbarHostState)) }
    }
    // Encrypted import accepts .enc, .json or .bin. Its closure receives pendingImportData and the
    // import-dialog flag instead of the view model, and the view model's import is only called
    // from the password dialog.
    val encryptedFilePicker = rememberFilePickerLauncher(type = PickerType.File(listOf("enc", "json", "bin"))) { file ->
        file?.let { scope.launch(block = StudentListScreenStudentListScreenEncryptedFilePickerClosure1x1x1x1(it, snackbarHostState, pendingImportData, showPasswordDialogForImport)) }
    }

    // Keyed on the state object, so the effect restarts for each new value. Each handled branch
    // calls clearExportImportState before acting on the result.
    LaunchedEffect(exportImportState) {
        when (val state = exportImportState) {
            is ExportImportState.ExportSuccess -> {
                viewModel.clearExportImportState()
                // Base file name without extension: grade "5" and name "A" give students_5-A.
                // Before class details arrive, the numeric id is used instead, for example
                // students_12.
                val baseName = "students_${classDetails?.let { "${it.grade}-${it.name}" } ?: classId}"
                // The password is read and reset before saving, so the next export is plain unless
                // the dialog supplies a password again.
                val password = exportPassword
                exportPassword = null
                if (password == null) {
                    // With no password, the JSON text is saved as UTF-8 bytes with a .json
                    // extension.
                    saver.launch(bytes = state.jsonData.encodeToByteArray(), baseName = baseName, extension = "json")
                } else {
                    // A null result means encryption failed. Nothing is saved in that case, and
                    // StudentListScreenStudentListScreenClosure27x1x1x2 is launched with the
                    // snackbar host instead.
                    val encrypted = JsonEncryptionUtils.encryptJson(state.jsonData, password)
                    if (encrypted == null) scope.launch(block = StudentListScreenStudentListScreenClosure27x1x1x2(snackbarHostState))
                    else saver.launch(bytes = encrypted.encodeToByteArray(), baseName = baseName, extension = "enc")
                }
            }
            is ExportImportState.ImportSuccess -> {
                // After a successful import the state is cleared and a closure is launched with
                // the snackbar host; the list itself is not reloaded here.
                viewModel.clearExportImportState()
                scope.launch(block = StudentListScreenStudentListScreenClosure15x1x2(snackbarHostState))
            }
            is ExportImportState.Error -> {
                viewModel.clearExportImportState()
                // An error also drops any waiting export password, so a later plain export cannot
                // pick it up.
                exportPassword = null
                scope.launch(block = StudentListScreenStudentListScreenClosure15x1x3(snackbarHostState, state))
            }
            else -> {}
        }
    }

    // One dialog serves both directions. If both flags were set, the export flag wins for the
    // title and for what OK does.
    if (showPasswordDialogForExport || showPasswordDialogForImport.value) {
        // The password is remembered inside this if, so it is forgotten when the dialog leaves
        // composition and each opening starts with an empty field.
        var password by remember { mutableStateOf("") }
        // Every way of closing (OK, Cancel or dismissing) clears both flags and any pending
        // encrypted data.
        val dismiss = { showPasswordDialogForExport = false; showPasswordDialogForImport.value = false; pendingImportData.value = null }
        // OK stays disabled until at least one character is typed.
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(if (showPasswordDialogForExport) Res.string.menu_item_export_students_encrypted else Res.string.menu_item_import_students_encrypted)) },
            text = {
                OutlinedTextField(
                    password, { password = it }, label = { Text(stringResource(Res.string.label_password)) }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
            },
            confirmButton = {
                TextButton(enabled = password.isNotEmpty(), onClick = {
                    if (showPasswordDialogForExport) {
                        // The password is stored before the export request so the ExportSuccess
                        // branch can find it; encryption happens there, not here.
                        exportPassword = password
                        viewModel.exportStudentsToJson(classId)
                    } else {
                        // The pending data is trimmed before decryption. A null from either a
                        // missing pending value or a failed decryption takes the error branch, and
                        // nothing is imported.
                        val json = pendingImportData.value?.let { JsonEncryptionUtils.decryptJson(it.trim(), password) }
                        if (json == null) scope.launch(block = StudentListScreenStudentListScreenClosure29x1x1x2(snackbarHostState))
                        else viewModel.importStudentsFromJson(classId, json)
                    }
                    dismiss()
                }) { Text(stringResource(Res.string.confirm_dialog_ok_button)) }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }

    // This is null unless the list has loaded. The subtitle count, sort highlight, selected chip
    // and Excel export read from it and fall back when it is null.
    val success = uiState as? StudentListUiState.Success
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (!isReadOnly) FloatingActionButton(onClick = { onNavigateToAddStudent(classId, null) }, content = piece(Pieces.addStudentIconLambda))
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // The title stays empty until class details arrive. The subtitle joins the shown year
            // and the filtered-student count as "<year> • <count text>", and while loading only
            // the year remains.
            InlinePageHeader(
                title = classDetails?.let { "${it.grade} ${it.name}" } ?: "",
                subtitle = listOfNotNull(selectedYear ?: classDetails?.academicYear, success?.let { stringResource(Res.string.format_student_count, it.filteredStudents.size) }).joinToString(" • "),
                onBack = onNavigateBack,
                actions = {
                    if (academicYears.isNotEmpty()) {
                        // The year menu appears only when the view model offers at least one
                        // academic year.
                        Box {
                            IconButton(onClick = { menu = "year" }, content = piece(Pieces.yearMenuIconLambda))
                            DropdownMenu(expanded = menu == "year", onDismissRequest = { menu = "" }) {
                                // The first item returns to the current year by passing null.
                                DropdownMenuItem(text = piece(Pieces.yearMenuCurrentYearTextLambda), onClick = { menu = ""; viewModel.setHistoricalYear(null) })
                                academicYears.forEach { year -> DropdownMenuItem(text = { Text(year) }, onClick = { menu = ""; viewModel.setHistoricalYear(year) }) }
                            }
                        }
                    }
                    Box {
                        IconButton(onClick = { menu = "sort" }, content = piece(Pieces.sortMenuIconLambda))
                        DropdownMenu(expanded = menu == "sort", onDismissRequest = { menu = "" }) {
                            // Every SortOrder entry is listed and the current one is bold; none is
                            // bold before the list loads.
                            SortOrder.entries.forEach { order ->
                                DropdownMenuItem(
                                    text = { Text(if (isMarathi) order.displayNameMr else order.displayNameEn, fontWeight = if (success?.sortOrder == order) FontWeight.Bold else null) },
                                    onClick = { menu = ""; viewModel.setSortOrder(order) }
                                )
                            }
                        }
                    }
                    Box {
                        IconButton(onClick = { menu = "more" }, content = piece(Pieces.moreMenuIconLambda))
                        DropdownMenu(expanded = menu == "more", onDismissRequest = { menu = "" }) {
                            // Plain export clears exportPassword first, so a password left over
                            // from an earlier encrypted request is never applied.
                            DropdownMenuItem(text = piece(Pieces.moreMenuExportJsonTextLambda), leadingIcon = piece(Pieces.moreMenuExportJsonIconLambda), onClick = { menu = ""; exportPassword = null; viewModel.exportStudentsToJson(classId) })
                            // Encrypted export only opens the dialog; the export request itself is
                            // sent from the dialog's OK button.
                            DropdownMenuItem(text = piece(Pieces.moreMenuExportEncryptedTextLambda), leadingIcon = piece(Pieces.moreMenuExportEncryptedIconLambda), onClick = { menu = ""; showPasswordDialogForExport = true })
                            // Both import items exist only when editing is allowed.
                            if (!isReadOnly) {
                                DropdownMenuItem(text = piece(Pieces.moreMenuImportJsonTextLambda), leadingIcon = piece(Pieces.moreMenuImportJsonIconLambda), onClick = {
                                    menu = ""; scope.launch(block = StudentListScreenStudentListScreenClosure18x11x1x1(viewModel, classId, jsonFilePicker, snackbarHostState))
                                })
                                // Its closure receives the encrypted picker plus the pending-data
                                // and dialog states, which are the same objects the password
                                // dialog reads.
                                DropdownMenuItem(text = piece(Pieces.moreMenuImportEncryptedTextLambda), leadingIcon = piece(Pieces.moreMenuImportEncryptedIconLambda), onClick = {
                                    menu = ""; scope.launch(block = StudentListScreenStudentListScreenClosure18x12x1x1(encryptedFilePicker, snackbarHostState, pendingImportData, showPasswordDialogForImport))
                                })
                            }
                            DropdownMenuItem(text = { Text(stringResource(Res.string.menu_export_excel)) }, leadingIcon = piece(Pieces.exportExcelIconLambda), onClick = {
                                menu = ""
                                try {
                                    // The export uses success's filteredStudents, the same list
                                    // the rows below show, or an empty list if nothing has loaded.
                                    // The name follows the JSON base name with .xlsx.
                                    platformActions.exportToExcel("students_${classDetails?.let { "${it.grade}-${it.name}" } ?: classId}.xlsx", success?.filteredStudents.orEmpty())
                                } catch (e: Exception) {
                                    // A thrown exception is not rethrown; it is handed with the
                                    // snackbar host to a launched closure.
                                    scope.launch(block = StudentListScreenStudentListScreenClosure18x8x1x1(e, snackbarHostState))
                                }
                            })
                        }
                    }
                }
            )
            Column(modifier = Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each keystroke goes straight to the view model, which owns the query. The clear
                // icon appears only while text is present and resets the query to empty.
                OutlinedTextField(
                    value = searchQuery, onValueChange = viewModel::onSearchQueryChanged, singleLine = true, modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(Res.string.hint_search_student)) },
                    leadingIcon = piece(Pieces.searchFieldIconLambda),
                    trailingIcon = if (searchQuery.isEmpty()) null else {
                        { IconButton(onClick = { viewModel.onSearchQueryChanged("") }, content = piece(Pieces.closeSearchIconLambda)) }
                    }
                )
                // Filter chips apply only to the current year; with a past year chosen, they are
                // hidden.
                if (selectedYear == null) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Before loading finishes, ACTIVE shows as selected. Tapping a chip
                        // reloads through loadStudents with that mode rather than filtering
                        // locally.
                        listOf(
                            StudentFilterMode.ACTIVE to Res.string.filter_active,
                            StudentFilterMode.TRANSFERRED to Res.string.badge_transferred,
                            StudentFilterMode.LEFT to Res.string.filter_left_short
                        ).forEach { (mode, label) ->
                            FilterChip(selected = (success?.filterMode ?: StudentFilterMode.ACTIVE) == mode, onClick = { viewModel.loadStudents(classId, mode) }, label = { Text(stringResource(label)) })
                        }
                    }
                }
            }
            // The list area follows uiState on its own, below the header and search field that
            // every state shares.
            when (val state = uiState) {
                is StudentListUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                is StudentListUiState.Error -> Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                    // Retry asks the view model to repeat its last operation, which may be a
                    // filtered or past-year load rather than the active list.
                    Button(onClick = viewModel::retryLastOperation) { piece(Pieces.errorRetryButtonContentLambda)() }
                }
                is StudentListUiState.Success -> if (state.filteredStudents.isEmpty()) {
                    // Shown when the loaded list, after search and filtering, has no students.
                    Text(stringResource(Res.string.msg_no_students_found), modifier = Modifier.padding(24.dp))
                } else {
                    // The 88dp bottom padding keeps the last row clear of the floating add button.
                    LazyColumn(contentPadding = PaddingValues(start = 24.dp, end = 24.dp, top = 8.dp, bottom = 88.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Keyed by student id, so each row keeps its own menu state when the list
                        // is re-sorted or filtered.
                        items(state.filteredStudents, key = { it.id }) { student ->
                            val s = student.id
                            // The class id comes from the student record, not from the screen's
                            // classId parameter.
                            val c = student.classId
                            // Edit and remove are wrapped in takeIf, so listOfNotNull drops them
                            // in read-only mode and the other nine actions stay.
                            StudentListRow(
                                student = student,
                                isReadOnly = isReadOnly,
                                onClick = { onNavigateToViewStudent(c, s) },
                                onCall = onMakePhoneCall,
                                onWhatsApp = onOpenWhatsApp,
                                onRevert = { viewModel.revertStudent(student) },
                                actions = listOfNotNull(
                                    (Res.string.button_edit_student to { onNavigateToAddStudent(c, s) }).takeIf { !isReadOnly },
                                    Res.string.header_family_info to { onNavigateToFamilyInfo(s) },
                                    Res.string.title_admission_info to { onNavigateToAdmissionInfo(s) },
                                    Res.string.header_bank_account_details to { onNavigateToFinancialInfo(s) },
                                    Res.string.title_health_record to { onNavigateToHealthRecord(s) },
                                    Res.string.title_student_monthly_attendance to { onNavigateToStudentAttendance(c, s) },
                                    Res.string.title_bonafide_certificate to { onNavigateToCertificate(c, s) },
                                    Res.string.title_leaving_certificate to { onNavigateToSchoolLeavingCertificate(c, s) },
                                    Res.string.menu_item_create_id to { onNavigateToIdCard(c, s) },
                                    Res.string.title_nirgam to { onNavigateToNirgam(c, s) },
                                    (Res.string.title_remove_student to { onNavigateToDeleteStudent(c, s) }).takeIf { !isReadOnly }
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/** One student: initial, name, roll and register numbers, the parent's contacts, and a menu of the student's jobs. */
@Composable
private fun StudentListRow(
    student: Student,
    isReadOnly: Boolean,
    onClick: () -> Unit,
    onCall: (String) -> Unit,
    onWhatsApp: (String) -> Unit,
    onRevert: () -> Unit,
    actions: List<Pair<StringResource, () -> Unit>>
) {
    // Each row owns its menu flag, and the list key keeps that flag with the same student.
    var menuOpen by remember { mutableStateOf(false) }
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The 36dp circle shows the roll number text on the secondary container colour.
            Box(Modifier.size(36.dp).background(MaterialTheme.colorScheme.secondaryContainer, CircleShape), contentAlignment = Alignment.Center) {
                Text(student.rollNo, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSecondaryContainer)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("${student.firstName} ${student.fathersName} ${student.surname}", fontWeight = FontWeight.SemiBold)
                // The deletion reason is appended only for an inactive student; an active student
                // never shows it, even if one is stored.
                Text(
                    "${stringResource(Res.string.header_roll_no)} ${student.rollNo} • ${stringResource(Res.string.label_gen_reg_no)} ${student.genRegiNo}" +
                        (student.deletionReason?.takeIf { !student.isActive }?.let { " • $it" } ?: ""),
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Call and WhatsApp both use the father's number and are hidden when it is empty or
            // only whitespace.
            if (student.fathersContact.isNotBlank()) {
                IconButton(onClick = { onCall(student.fathersContact) }, content = piece(Pieces.callFatherIconLambda))
                IconButton(onClick = { onWhatsApp(student.fathersContact) }, content = piece(Pieces.whatsAppIconLambda))
            }
            // A null or blank email shows no button; otherwise a mailto: link is opened through
            // platformActions.
            student.email?.takeIf { it.isNotBlank() }?.let { email ->
                IconButton(onClick = { platformActions.openUrl("mailto:$email") }, content = piece(Pieces.emailIconLambda))
            }
            // Revert appears only for inactive students and only when editing is allowed.
            if (!student.isActive && !isReadOnly) {
                TextButton(onClick = onRevert) { piece(Pieces.revertToActiveButtonContentLambda)() }
            }
            // The Box anchors the dropdown to the options button.
            Box {
                IconButton(onClick = { menuOpen = true }, content = piece(Pieces.studentOptionsIconLambda))
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // The menu closes before the action runs, so it is already shut when the
                    // action navigates away.
                    actions.forEach { (label, action) -> DropdownMenuItem(text = { Text(stringResource(label)) }, onClick = { menuOpen = false; action() }) }
                }
            }
        }
    }
}
