/*
 * Edits a student's admission record, held in seven text states: previous school name, UDISE code,
 * class and medium, then admission date, class and medium. loadAdmissionInfo fills the view
 * model's state for studentId, and each Success copies its record into the fields. Save builds an
 * AdmissionInfo from the trimmed fields in the same order. Errors from the view model's validation
 * map appear under the UDISE, admission date and admission class fields, and feedback messages
 * arrive as snackbars.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_back
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.header_admission_details
import classmanager.shared.generated.resources.header_previous_school
import classmanager.shared.generated.resources.label_admission_class
import classmanager.shared.generated.resources.label_admission_date
import classmanager.shared.generated.resources.label_admission_medium
import classmanager.shared.generated.resources.label_pre_school_class
import classmanager.shared.generated.resources.label_pre_school_medium
import classmanager.shared.generated.resources.label_pre_school_name
import classmanager.shared.generated.resources.label_pre_school_udise
import classmanager.shared.generated.resources.title_admission_info
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.ui.viewmodels.AdmissionInfoUiState
import com.belsaria.classmanager.ui.viewmodels.AdmissionInfoViewModel
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * A student's admission record: the previous school and the admission to this one. Dates are
 * written DD-MM-YYYY, as the view model checks them.
 */
@Composable
fun AdmissionInfoScreen(
    studentId: Long,
    onBack: () -> Unit,
    viewModel: AdmissionInfoViewModel = koinViewModel()
) {
    // Only a Success state writes the fields; loading and error states leave them as they are.
    val uiState by viewModel.uiState.collectAsState()
    // Map from field key to message; only previousSchoolUdise, admissionDate and admissionClass
    // are read below.
    val errors by viewModel.validationErrors.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // One text state per column of the admission_info row, in the entity's order.
    val fields = remember { List(7) { mutableStateOf("") } }

    // Reloads whenever studentId changes; recomposition with the same studentId does not reload.
    LaunchedEffect(studentId) { viewModel.loadAdmissionInfo(studentId) }
    // Keyed on Unit, so the feedback flow is collected once for the screen's lifetime; each
    // message goes to AdmissionInfoSnackbarCollector with this screen's snackbar host.
    LaunchedEffect(Unit) { viewModel.feedbackMessage.collect(AdmissionInfoSnackbarCollector(snackbarHostState)) }
    // Runs on every new uiState. Any new Success overwrites all seven fields, typed edits
    // included, while other states return early and keep them.
    LaunchedEffect(uiState) {
        // A student with no record gets empty fields, not those of the student shown before.
        val info = (uiState as? AdmissionInfoUiState.Success ?: return@LaunchedEffect).admissionInfo
        // The index order here must match the Field indices and the constructor call in Save: 0
        // school name, 1 UDISE, 2 class, 3 medium, 4 admission date, 5 admission class, 6
        // admission medium. Null values become empty strings.
        listOf(info?.preSchoolName, info?.preSchoolUdise, info?.preSchoolClass, info?.preSchoolMedium,
            info?.admissionDate, info?.admissionClass, info?.admissionMedium).forEachIndexed { i, v -> fields[i].value = v ?: "" }
    }

    // Binds one text field to fields[index]. The error shows only when errorKey is given and
    // present in errors, so fields without a key never show one.
    @Composable
    fun Field(index: Int, label: String, errorKey: String? = null, modifier: Modifier) {
        var value by fields[index]
        OutlinedTextField(
            value = value,
            onValueChange = { value = it },
            label = { Text(label) },
            singleLine = true,
            modifier = modifier,
            isError = errorKey != null && errors.containsKey(errorKey),
            supportingText = errorKey?.let { errors[it] }?.let { { Text(it) } }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(Res.string.title_admission_info)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(Res.string.action_back))
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Card width is capped at 900 dp and centred by the column.
            ElevatedCard(modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth()) {
                Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(stringResource(Res.string.header_previous_school), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                    Field(0, stringResource(Res.string.label_pre_school_name), modifier = Modifier.fillMaxWidth())
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The three fields of each row share its width equally through weight(1f).
                        Field(1, stringResource(Res.string.label_pre_school_udise), "previousSchoolUdise", Modifier.weight(1f))
                        Field(2, stringResource(Res.string.label_pre_school_class), modifier = Modifier.weight(1f))
                        Field(3, stringResource(Res.string.label_pre_school_medium), modifier = Modifier.weight(1f))
                    }
                    Text(stringResource(Res.string.header_admission_details), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        Field(4, stringResource(Res.string.label_admission_date), "admissionDate", Modifier.weight(1f))
                        Field(5, stringResource(Res.string.label_admission_class), "admissionClass", Modifier.weight(1f))
                        Field(6, stringResource(Res.string.label_admission_medium), modifier = Modifier.weight(1f))
                    }
                }
            }
            // The button is enabled unless the state is Success with isSaving true. A loading or
            // error state casts to null, and null != true, so Save stays enabled there. Empty
            // fields are sent as empty strings, not null.
            Box(modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Button(
                    onClick = {
                        val v = fields.map { it.value.trim() }
                        viewModel.saveAdmissionInfo(AdmissionInfo(studentId, v[0], v[1], v[2], v[3], v[4], v[5], v[6]))
                    },
                    enabled = (uiState as? AdmissionInfoUiState.Success)?.isSaving != true,
                    modifier = Modifier.width(200.dp)
                ) { Text(stringResource(Res.string.button_save)) }
            }
        }
    }
}
