/*
 * Screen for exporting the class to the CCE workbook. It loads the class through the view model
 * and then waits for the teacher to pick the blank workbook. If the view model reports no unmapped
 * subjects, the picked bytes go straight to generateExportWorkbooks. Otherwise they are held in
 * templateBytes, which opens the reconciliation dialog; confirming it stores the slot mappings and
 * then generates. Progress, messages and the resulting parts all come from the view model's
 * uiState. Each generated part gets its own card with a save action.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cce_export_choose_template
import classmanager.shared.generated.resources.cce_export_hint
import classmanager.shared.generated.resources.cce_export_parts
import classmanager.shared.generated.resources.cce_export_skipped
import classmanager.shared.generated.resources.cce_export_surname_first
import classmanager.shared.generated.resources.class_tile_cce_export
import classmanager.shared.generated.resources.msg_file_saved_success

import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.dialogs.CceExportReconciliationDialog
import com.belsaria.classmanager.ui.viewmodels.CceExportViewModel

import io.github.vinceglb.filekit.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher
import io.github.vinceglb.filekit.core.PickerType

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Fills the official CCE workbook (the template the teacher picks) with the class's students,
 * marks, attendance, health and remarks, one workbook per 50 students. Subjects whose names match
 * no slot of the workbook are given one first; each part is then saved on its own.
 */
@Composable
fun CceExportScreen(classId: Long, viewModel: CceExportViewModel = koinInject()) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val state by viewModel.uiState.collectAsState()
    // Non-null exactly while the reconciliation dialog is shown. It holds the picked workbook
    // until the mapping is confirmed or dismissed.
    val templateBytes = remember { mutableStateOf<ByteArray?>(null) }
    // The text is resolved here during composition because the save callback runs outside
    // composition and cannot call stringResource.
    val msgFileSaved = stringResource(Res.string.msg_file_saved_success)

    LaunchedEffect(classId) { viewModel.loadClassDetails(classId) }
    // Runs whenever either message changes. The error wins if both are set. showSnackbar suspends
    // until the snackbar is gone, so clearMessages runs afterwards and the same message is not
    // shown again.
    LaunchedEffect(state.errorMessage, state.successMessage) {
        (state.errorMessage ?: state.successMessage)?.let { snackbarHostState.showSnackbar(it); viewModel.clearMessages() }
    }
    val fileSaver = rememberFileSaverLauncher { file -> if (file != null) scope.launch { snackbarHostState.showSnackbar(msgFileSaved) } }
    // The picker offers only .xlsx files. Reading the bytes happens in a coroutine, off the click
    // handler.
    val templatePicker = rememberFilePickerLauncher(type = PickerType.File(listOf("xlsx"))) { file ->
        if (file != null) scope.launch {
            val bytes = file.readBytes()
            // The unmapped subjects are checked at the moment of picking. With none, generation
            // starts at once; otherwise storing the bytes opens the dialog below.
            if (viewModel.getUnmappedSubjects().isEmpty()) viewModel.generateExportWorkbooks(classId, bytes) else templateBytes.value = bytes
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            InlinePageHeader(
                title = stringResource(Res.string.class_tile_cce_export),
                subtitle = state.classEntity?.let { "${it.grade} - ${it.name} (${it.academicYear})" },
                onBack = { navigator.pop() }
            )
            // The content scrolls vertically and is capped at 760dp wide, centred at the top.
            Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), contentAlignment = Alignment.TopCenter) {
                Column(Modifier.widthIn(max = 760.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            if (state.isLoading) CircularProgressIndicator()
                            // The hint is filled with the student count and the estimated number
                            // of parts from the view model.
                            Text(stringResource(Res.string.cce_export_hint, state.totalStudents, state.estimatedParts))
                            if (state.skippedSubjects.isNotEmpty()) {
                                // Subjects left out of the export are listed in the error colour.
                                Text(stringResource(Res.string.cce_export_skipped, state.skippedSubjects.joinToString(", ") { it.name }), color = MaterialTheme.colorScheme.error)
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The switch reflects state.surnameFirst, so it moves only after
                                // the view model has stored the new value.
                                Switch(state.surnameFirst, { viewModel.setSurnameFirst(it) })
                                Spacer(Modifier.width(12.dp))
                                Text(stringResource(Res.string.cce_export_surname_first))
                            }
                            // Picking is blocked during loading or export, and until the class has
                            // loaded.
                            Button(onClick = { templatePicker.launch() }, enabled = !state.isExporting && !state.isLoading && state.classEntity != null) {
                                Icon(Icons.Default.UploadFile, contentDescription = null)
                                Spacer(Modifier.width(8.dp))
                                Text(stringResource(Res.string.cce_export_choose_template))
                            }
                            if (state.isExporting) {
                                // The progress is given as a lambda, so the bar reads
                                // state.exportProgress when it draws.
                                LinearProgressIndicator(progress = { state.exportProgress }, modifier = Modifier.fillMaxWidth())
                                // The current export step is shown by its enum name as it is.
                                Text(state.exportStep.name, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                    if (state.generatedParts.isNotEmpty()) {
                        Text(stringResource(Res.string.cce_export_parts), style = MaterialTheme.typography.titleMedium)
                        // Each generated part has its own card. The card's content comes from a
                        // block that gets the saver and that part, so parts are saved one at a
                        // time.
                        state.generatedParts.forEach { part ->
                            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                                CceExportScreenCceExportScreenClosure7x2x1x7x1(fileSaver, part)(this)
                            }
                        }
                    }
                }
            }
        }
    }

    // The bytes are captured here, so onConfirm still has them after templateBytes is cleared.
    templateBytes.value?.let { bytes ->
        CceExportReconciliationDialog(
            unmappedSubjects = viewModel.getUnmappedSubjects(),
            availableSlots = viewModel.getAvailableSlots(),
            grade = state.classEntity?.grade ?: 1,
            onConfirm = { mapping ->
                templateBytes.value = null
                viewModel.setAllCustomSlotMappings(mapping)
                viewModel.generateExportWorkbooks(classId, bytes)
            },
            onDismiss = { templateBytes.value = null }
        )
    }
}
