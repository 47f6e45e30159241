/*
 * Compose screen for viewing and editing one student's family record through FamilyInfoViewModel.
 * When the student id is non-zero it asks the view model to load the record. A Success state is
 * copied into five local text states plus the record id. The fields edit those local copies, and
 * the save action rebuilds a FamilyInfo from them and hands it back to the view model. Validation
 * messages arrive as a map keyed by field name, feedback text arrives as a flow shown in a
 * snackbar, and the layout switches between a two-card wide form and a single column at 800dp.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.button_save_family_info
import classmanager.shared.generated.resources.header_family_info
import classmanager.shared.generated.resources.header_guardian_siblings
import classmanager.shared.generated.resources.header_parents_information
import classmanager.shared.generated.resources.label_father_name
import classmanager.shared.generated.resources.label_guardian_name
import classmanager.shared.generated.resources.label_mother_name
import classmanager.shared.generated.resources.label_sibling_name_1
import classmanager.shared.generated.resources.label_sibling_name_2
import com.belsaria.classmanager.data.model.FamilyInfo
import com.belsaria.classmanager.ui.viewmodels.FamilyInfoUiState
import com.belsaria.classmanager.ui.viewmodels.FamilyInfoViewModel
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Screen for entering and editing family information for a student.
 * Supports adaptive layouts for mobile and tablet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FamilyInfoScreen(
    studentId: Long,
    onNavigateBack: () -> Unit,
    viewModel: FamilyInfoViewModel = koinViewModel()
) {
    // Every new uiState recomposes the screen. It drives the field refill, the save button's
    // enabled state and its spinner.
    val uiState by viewModel.uiState.collectAsState()
    // Only the keys "fathersName" and "mothersName" are read below, so they must match the keys
    // the view model puts in this map.
    val validationErrors by viewModel.validationErrors.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // These local strings are what the fields show and what a save sends. They use remember, not
    // rememberSaveable, so a recreated composition starts them empty until the uiState effect
    // fills them again.
    var fathersName by remember { mutableStateOf("") }
    var mothersName by remember { mutableStateOf("") }
    var guardianName by remember { mutableStateOf("") }
    var siblingName1 by remember { mutableStateOf("") }
    var siblingName2 by remember { mutableStateOf("") }

    // Stays 0 until a loaded record supplies its id. It is passed unchanged as the id of the
    // FamilyInfo built on save.
    var currentFamilyInfoId by remember { mutableStateOf(0L) }

    // Keyed on studentId, so a different id triggers a new load. An id of 0 skips loading, which
    // leaves the fields empty and the id at 0.
    LaunchedEffect(studentId) {
        if (studentId != 0L) {
            viewModel.loadFamilyInfo(studentId)
        }
    }

    // Keyed on Unit, so one collector runs for the life of the composition. showSnackbar suspends
    // until the snackbar goes away, so messages are shown one after another rather than replacing
    // each other.
    LaunchedEffect(Unit) {
        viewModel.feedbackMessage.collect { message ->
            snackbarHostState.showSnackbar(message)
        }
    }

    // Runs again whenever uiState changes. Loading and other non-Success states leave the fields
    // as they are. A Success that differs only in isSaving also reruns this effect and copies the
    // record's values over whatever is in the fields.
    LaunchedEffect(uiState) {
        if (uiState is FamilyInfoUiState.Success) {
            // An explicit cast is needed because uiState is a delegated property, which Kotlin
            // cannot smart-cast after the type check.
            val info = (uiState as FamilyInfoUiState.Success).familyInfo
            if (info != null) {
                fathersName = info.fathersNameFamily
                mothersName = info.mothersNameFamily
                // Null optional values become "" for the text fields. The save action turns blank
                // text back into null.
                guardianName = info.guardianName ?: ""
                siblingName1 = info.siblingName1 ?: ""
                siblingName2 = info.siblingName2 ?: ""
                currentFamilyInfoId = info.id
            } else {
                fathersName = ""
                mothersName = ""
                guardianName = ""
                siblingName1 = ""
                siblingName2 = ""
                currentFamilyInfoId = 0L
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(Res.string.header_family_info)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        BoxWithConstraints(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // Measured on the space left after the scaffold padding. For example, a 600dp-wide
            // window takes the single-column branch and a 1000dp one takes the two-card branch.
            val isWideScreen = maxWidth > 800.dp

            // Shared by both layouts. Old validation errors are cleared first so messages from a
            // previous attempt do not linger. Optional names that are blank become null, so a
            // guardian name of "   " is saved as null. Father and mother names are sent exactly as
            // typed, blanks included, and checking them is left to the view model.
            val onSaveAction = {
                viewModel.clearValidationErrors()
                viewModel.saveFamilyInfo(
                    FamilyInfo(
                        id = currentFamilyInfoId,
                        studentId = studentId,
                        fathersNameFamily = fathersName,
                        mothersNameFamily = mothersName,
                        guardianName = guardianName.ifBlank { null },
                        siblingName1 = siblingName1.ifBlank { null },
                        siblingName2 = siblingName2.ifBlank { null }
                    )
                )
            }

            // The button is disabled only while a Success state reports isSaving. Loading and any
            // other state keep it enabled. For example, Success(isSaving = true) disables it and
            // Loading does not.
            val isSaveEnabled = uiState !is FamilyInfoUiState.Success || !(uiState as FamilyInfoUiState.Success).isSaving

            // Unlike the narrow branch, this branch does not check for Loading, so the form stays
            // visible and editable while a load is in progress.
            if (isWideScreen) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Each column has weight 1f, so the two cards split the row width equally.
                    // Alignment.Top keeps the cards aligned at the top when their heights differ.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                                Column(
                                    modifier = Modifier.padding(16.dp),
                                    verticalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    Text(
                                        stringResource(Res.string.header_parents_information),
                                        style = MaterialTheme.typography.titleMedium,
                                        color = MaterialTheme.colorScheme.primary
                                    )
                                    // supportingText is non-null only when the map holds a message
                                    // for this key. The nested lambda turns that message into the
                                    // composable slot the field expects.
                                    OutlinedTextField(
                                        value = fathersName,
                                        onValueChange = { fathersName = it },
                                        label = { Text(stringResource(Res.string.label_father_name)) },
                                        modifier = Modifier.fillMaxWidth(),
                                        isError = validationErrors.containsKey("fathersName"),
                                        supportingText = validationErrors["fathersName"]?.let { { Text(it) } }
                                    )
                                    OutlinedTextField(
                                        value = mothersName,
                                        onValueChange = { mothersName = it },
                                        label = { Text(stringResource(Res.string.label_mother_name)) },
                                        modifier = Modifier.fillMaxWidth(),
                                        isError = validationErrors.containsKey("mothersName"),
                                        supportingText = validationErrors["mothersName"]?.let { { Text(it) } }
                                    )
                                }
                            }

                        }

                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                                Column(
                                    modifier = Modifier.padding(16.dp),
                                    verticalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    Text(
                                        stringResource(Res.string.header_guardian_siblings),
                                        style = MaterialTheme.typography.titleMedium,
                                        color = MaterialTheme.colorScheme.primary
                                    )
                                    // The optional fields have no isError or supportingText, so a
                                    // validation message keyed to them would never be shown.
                                    OutlinedTextField(value = guardianName, onValueChange = { guardianName = it }, label = { Text(stringResource(Res.string.label_guardian_name)) }, modifier = Modifier.fillMaxWidth())
                                    OutlinedTextField(value = siblingName1, onValueChange = { siblingName1 = it }, label = { Text(stringResource(Res.string.label_sibling_name_1)) }, modifier = Modifier.fillMaxWidth())
                                    OutlinedTextField(value = siblingName2, onValueChange = { siblingName2 = it }, label = { Text(stringResource(Res.string.label_sibling_name_2)) }, modifier = Modifier.fillMaxWidth())
                                }
                            }

                        }
                    }

                    // CenterEnd puts the fixed-width 200dp save button at the right edge, below
                    // both cards.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        Button(onClick = onSaveAction, enabled = isSaveEnabled, modifier = Modifier.width(200.dp)) {
                            // While saving, a small spinner appears before the label inside the
                            // button. isSaveEnabled disables the button at the same time, so it
                            // cannot be pressed twice.
                            if (uiState is FamilyInfoUiState.Success && (uiState as FamilyInfoUiState.Success).isSaving) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            Text(stringResource(Res.string.button_save))
                        }
                    }
                }
            } else {
                // Single-column layout for widths of 800dp or less. It uses the same state, the
                // same error keys and the same onSaveAction as the wide layout.
                Column(
                    modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()).fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In this layout a Loading state replaces the whole form, including the save
                    // button, with a centred spinner.
                    if (uiState is FamilyInfoUiState.Loading) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    } else {
                        OutlinedTextField(
                            value = fathersName,
                            onValueChange = { fathersName = it },
                            label = { Text(stringResource(Res.string.label_father_name)) },
                            modifier = Modifier.fillMaxWidth(),
                            isError = validationErrors.containsKey("fathersName"),
                            supportingText = validationErrors["fathersName"]?.let { { Text(it) } }
                        )
                        OutlinedTextField(
                            value = mothersName,
                            onValueChange = { mothersName = it },
                            label = { Text(stringResource(Res.string.label_mother_name)) },
                            modifier = Modifier.fillMaxWidth(),
                            isError = validationErrors.containsKey("mothersName"),
                            supportingText = validationErrors["mothersName"]?.let { { Text(it) } }
                        )
                        // As in the wide layout, the guardian and sibling fields show no
                        // validation errors.
                        OutlinedTextField(value = guardianName, onValueChange = { guardianName = it }, label = { Text(stringResource(Res.string.label_guardian_name)) }, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(value = siblingName1, onValueChange = { siblingName1 = it }, label = { Text(stringResource(Res.string.label_sibling_name_1)) }, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(value = siblingName2, onValueChange = { siblingName2 = it }, label = { Text(stringResource(Res.string.label_sibling_name_2)) }, modifier = Modifier.fillMaxWidth())
                        // Fills the full width and uses the button_save_family_info label, where
                        // the wide layout uses button_save. The enabling and spinner rules are the
                        // same.
                        Button(onClick = onSaveAction, enabled = isSaveEnabled, modifier = Modifier.fillMaxWidth()) {
                            if (uiState is FamilyInfoUiState.Success && (uiState as FamilyInfoUiState.Success).isSaving) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            Text(stringResource(Res.string.button_save_family_info))
                        }
                    }
                }
            }
        }
    }
}
