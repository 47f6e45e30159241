package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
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
import classmanager.shared.generated.resources.button_add_record
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.label_height
import classmanager.shared.generated.resources.label_record_date
import classmanager.shared.generated.resources.label_value
import classmanager.shared.generated.resources.label_weight
import classmanager.shared.generated.resources.msg_no_health_records
import classmanager.shared.generated.resources.title_health_record
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.ui.viewmodels.HealthRecordUiState
import com.belsaria.classmanager.ui.viewmodels.HealthRecordViewModel
import com.belsaria.classmanager.util.getCurrentDateString
import org.jetbrains.compose.resources.stringResource

/**
 * A student's height and weight measurements: a form to add one (stored as "height" or "weight",
 * the names the grade card and the CCE import read) and the list of those recorded, each deletable.
 */
@Composable
fun HealthRecordScreenContent(
    studentId: Long,
    viewModel: HealthRecordViewModel,
    onBack: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    val errors by viewModel.validationErrors.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val labels = mapOf("height" to stringResource(Res.string.label_height), "weight" to stringResource(Res.string.label_weight))
    var parameter by remember { mutableStateOf("height") }
    var value by remember { mutableStateOf("") }
    var date by remember { mutableStateOf(getCurrentDateString().replace("/", "-")) }

    LaunchedEffect(studentId) { viewModel.loadHealthRecords(studentId) }
    LaunchedEffect(Unit) { viewModel.feedbackMessage.collect { snackbarHostState.showSnackbar(it) } }
    LaunchedEffect(Unit) { viewModel.recordAddedEvent.collect { value = "" } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(Res.string.title_health_record)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(Res.string.action_back)) }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ElevatedCard(modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth()) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    labels.forEach { (key, label) -> FilterChip(selected = parameter == key, onClick = { parameter = key }, label = { Text(label) }) }
                    OutlinedTextField(
                        value, { value = it }, label = { Text(stringResource(Res.string.label_value)) }, singleLine = true,
                        modifier = Modifier.weight(1f), isError = errors.containsKey("parameterValue")
                    )
                    OutlinedTextField(
                        date, { date = it }, label = { Text(stringResource(Res.string.label_record_date)) }, singleLine = true,
                        modifier = Modifier.weight(1f), isError = errors.containsKey("recordDate")
                    )
                    Button(onClick = {
                        viewModel.addHealthRecord(HealthRecord(studentId = studentId, parameterName = parameter, parameterValue = value.trim(), recordDate = date.trim()))
                    }) { Text(stringResource(Res.string.button_add_record)) }
                }
            }
            when (val state = uiState) {
                is HealthRecordUiState.Loading -> CircularProgressIndicator()
                is HealthRecordUiState.Error -> {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                    Button(onClick = { viewModel.loadHealthRecords(studentId) }) { Text(stringResource(Res.string.button_retry)) }
                }
                is HealthRecordUiState.Success -> if (state.healthRecords.isEmpty()) {
                    Text(stringResource(Res.string.msg_no_health_records), color = MaterialTheme.colorScheme.onSurfaceVariant)
                } else {
                    LazyColumn(modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth()) {
                        items(state.healthRecords, key = { it.id }) { record ->
                            ListItem(
                                headlineContent = { Text("${labels[record.parameterName.lowercase()] ?: record.parameterName}: ${record.parameterValue}") },
                                supportingContent = { Text(record.recordDate) },
                                trailingContent = {
                                    IconButton(onClick = { viewModel.deleteHealthRecord(record) }, enabled = !state.isLoading) {
                                        Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
