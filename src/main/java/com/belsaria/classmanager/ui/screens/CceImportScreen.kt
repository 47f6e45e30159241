/*
 * Screen for importing a CCE workbook into the class. It loads the class when opened, then lets
 * the teacher pick a workbook and passes it to the view model in a coroutine. While the view
 * model's state has a non-empty file name, the reconciliation dialog is shown, and that dialog
 * drives the rest of the import through the same view model. A separate effect watches isSuccess
 * and receives the navigator.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cce_import_choose_file
import classmanager.shared.generated.resources.cce_import_hint
import classmanager.shared.generated.resources.class_tile_cce_import

import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.dialogs.CceReconciliationDialog
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel

import io.github.vinceglb.filekit.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.core.PickerType

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Imports a CCE workbook's evaluations into this class: the workbook is picked here, then the
 * reconciliation dialog maps its subjects, matches its students and imports; the screen closes
 * once the import has succeeded.
 */
@Composable
fun CceImportScreen(classId: Long, viewModel: CceImportViewModel = koinInject()) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The state is kept as a State object, not a delegate, so it is read through .value and can be
    // handed whole to the success effect.
    val state = viewModel.uiState.collectAsState()

    // The class is loaded again only when classId changes.
    LaunchedEffect(classId, block = CceImportScreenCceImportScreenClosure1x1(viewModel, classId))
    // This effect is keyed on isSuccess, so it starts again whenever that flag flips.
    LaunchedEffect(state.value.isSuccess, block = CceImportScreenCceImportScreenClosure2x1(navigator, state))
    // Both .xlsx and .xls workbooks can be picked. A cancelled pick (null) does nothing.
    val filePicker = rememberFilePickerLauncher(type = PickerType.File(listOf("xlsx", "xls"))) { file ->
        if (file != null) scope.launch(block = CceImportScreenCceImportScreenFilePickerClosure1x1x1(file, viewModel, classId, snackbarHostState))
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            InlinePageHeader(title = stringResource(Res.string.class_tile_cce_import), onBack = { navigator.pop() })
            Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.TopCenter) {
                Card(Modifier.widthIn(max = 640.dp).fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        Text(stringResource(Res.string.cce_import_hint), style = MaterialTheme.typography.bodyMedium)
                        // Picking another file is blocked while the view model is loading.
                        Button(onClick = { filePicker.launch() }, enabled = !state.value.isLoading) {
                            Icon(Icons.Default.UploadFile, contentDescription = null)
                            Spacer(Modifier.width(8.dp))
                            Text(stringResource(Res.string.cce_import_choose_file))
                        }
                        // Errors are shown in the card only while no file is loaded. Once fileName
                        // is set, the dialog is up.
                        if (state.value.fileName.isEmpty()) state.value.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    }
                }
            }
        }
    }
    // The dialog's visibility follows only fileName. Because onDismiss does nothing here, the
    // dialog stays until the view model empties fileName again.
    if (state.value.fileName.isNotEmpty()) {
        CceReconciliationDialog(viewModel, onDismiss = {})
    }
}
