package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.tests_created
import classmanager.shared.generated.resources.tests_edit
import classmanager.shared.generated.resources.tests_field_date
import classmanager.shared.generated.resources.tests_field_duration
import classmanager.shared.generated.resources.tests_field_eval_tool
import classmanager.shared.generated.resources.tests_field_eval_type
import classmanager.shared.generated.resources.tests_field_max_marks
import classmanager.shared.generated.resources.tests_field_name
import classmanager.shared.generated.resources.tests_field_semester
import classmanager.shared.generated.resources.tests_field_subject
import classmanager.shared.generated.resources.tests_new
import classmanager.shared.generated.resources.tests_saved

import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.TestViewModel
import com.belsaria.classmanager.util.TestEvaluationConstants.EVAL_TYPE_KEYS_ORDERED
import com.belsaria.classmanager.util.TestEvaluationConstants.SEMESTER_KEYS_ORDERED

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * The test form, new (testId null or 0) or editing: name, subject, evaluation type and tool (tools
 * already used for the subject in the semester are not offered), date, duration, semester and
 * maximum marks. A new test opens its marks entry once saved.
 */
@Composable
fun CreateTestScreen(classId: Long, testId: Long?, viewModel: TestViewModel = koinInject()) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val isEditMode by viewModel.isEditMode.collectAsState()
    val testName by viewModel.testName.collectAsState()
    val subject by viewModel.subject.collectAsState()
    val subjectOptions by viewModel.subjectOptions.collectAsState()
    val evalType by viewModel.selectedEvalTypeKey.collectAsState()
    val toolOptions by viewModel.toolOptions.collectAsState()
    val evalTool by viewModel.selectedEvalToolKey.collectAsState()
    val semester by viewModel.selectedSemesterKey.collectAsState()
    val date by viewModel.date.collectAsState()
    val dateError by viewModel.dateError.collectAsState()
    val duration by viewModel.duration.collectAsState()
    val maxMarks by viewModel.maxMarks.collectAsState()
    val errors by viewModel.validationErrors.collectAsState()
    val formError by viewModel.formError.collectAsState()
    val isSaving by viewModel.isSaving.collectAsState()
    val isEditable by viewModel.isEditable.collectAsState()
    val uiEvent by viewModel.uiEvent.collectAsState()
    val msgTestSaved = stringResource(Res.string.tests_saved)
    val msgTestCreated = stringResource(Res.string.tests_created)

    val savedForm = remember { mutableStateOf(listOf<String?>(null, null, null, null)) }
    LaunchedEffect(classId, testId) { viewModel.onEvent(TestViewModel.Event.LoadScreen(classId, testId)) }
    LaunchedEffect(uiEvent) {
        val event = uiEvent ?: return@LaunchedEffect
        viewModel.consumeUiEvent()
        when (event) {
            TestViewModel.UiEvent.SaveSuccess -> scope.launch(block = CreateTestScreenCreateTestScreenClosure4x1x1(snackbarHostState, msgTestSaved))
            TestViewModel.UiEvent.NavigateToMarksEntry -> {
                scope.launch(block = CreateTestScreenCreateTestScreenClosure4x1x2(snackbarHostState, msgTestCreated))
                // On the screen's scope: consuming the event restarts this effect, which would cancel the wait.
                scope.launch {
                    // The new test is the class's only one with this subject, semester, type and tool, as
                    // they stood when Save was pressed (the tool list then moves on to an unused tool).
                    val (savedSubject, savedType, savedTool, savedSemester) = savedForm.value
                    val created = viewModel.testRepository.findTest(classId, savedSubject.orEmpty().trim(), savedType ?: "EVAL_OTHER", savedTool ?: "TOOL_DEFAULT_SPECIFY_MANUALLY", savedSemester ?: "SEMESTER_1")
                    delay(800)
                    if (created != null) navigator.replace(TestSummaryScreenImpl(created.id)) else navigator.pop()
                }
            }
            is TestViewModel.UiEvent.Error -> scope.launch(block = CreateTestScreenCreateTestScreenClosure4x1x3(snackbarHostState, event))
            else -> {}
        }
    }
    LaunchedEffect(formError) { formError?.let { scope.launch(block = CreateTestScreenCreateTestScreenClosure5x1x1x1(snackbarHostState, it)) } }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            InlinePageHeader(
                title = stringResource(if (isEditMode) Res.string.tests_edit else Res.string.tests_new),
                onBack = { navigator.pop() },
                actions = {
                    Button(onClick = { savedForm.value = listOf(subject, evalType, evalTool, semester); viewModel.saveTest() }, enabled = !isSaving && isEditable) {
                        if (isSaving) CircularProgressIndicator(Modifier.size(18.dp)) else Text(stringResource(Res.string.button_save))
                    }
                }
            )
            Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), contentAlignment = Alignment.TopCenter) {
                Card(Modifier.widthIn(max = 760.dp).fillMaxWidth(), elevation = CardDefaults.cardElevation(2.dp), shape = RoundedCornerShape(12.dp)) {
                    Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        OutlinedTextField(
                            testName, { viewModel.onTestNameChange(it); viewModel.clearValidationError("testName") }, Modifier.fillMaxWidth(),
                            label = { Text(stringResource(Res.string.tests_field_name)) }, singleLine = true, enabled = isEditable,
                            isError = errors["testName"] != null, supportingText = errors["testName"]?.let { { Text(it) } }
                        )
                        TestChoiceField(stringResource(Res.string.tests_field_subject), subject, subjectOptions, { it }, errors["subject"], isEditable) {
                            viewModel.onSubjectChange(it); viewModel.clearValidationError("subject")
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            Box(Modifier.weight(1f)) {
                                TestChoiceField(stringResource(Res.string.tests_field_eval_type), evalType ?: "", EVAL_TYPE_KEYS_ORDERED, { localizedEvalTypeDisplay(it) }, null, isEditable) { viewModel.onEvalTypeChange(it) }
                            }
                            Box(Modifier.weight(1f)) {
                                TestChoiceField(stringResource(Res.string.tests_field_eval_tool), evalTool ?: "", toolOptions, { localizedEvalToolDisplay(it) }, errors["evalTool"], isEditable) {
                                    viewModel.onToolChange(it); viewModel.clearValidationError("evalTool")
                                }
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            OutlinedTextField(
                                date, { viewModel.onDateChange(it); viewModel.clearValidationError("date") }, Modifier.weight(1f),
                                label = { Text(stringResource(Res.string.tests_field_date)) }, singleLine = true, enabled = isEditable,
                                isError = (errors["date"] ?: dateError) != null, supportingText = (errors["date"] ?: dateError)?.let { { Text(it) } }
                            )
                            OutlinedTextField(
                                duration, { viewModel.onDurationChange(it) }, Modifier.weight(1f),
                                label = { Text(stringResource(Res.string.tests_field_duration)) }, singleLine = true, enabled = isEditable
                            )
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            Box(Modifier.weight(1f)) {
                                TestChoiceField(stringResource(Res.string.tests_field_semester), semester ?: "", SEMESTER_KEYS_ORDERED, { localizedSemesterDisplay(it) }, null, isEditable) { viewModel.onSemesterChange(it) }
                            }
                            OutlinedTextField(
                                maxMarks, { viewModel.onMaxMarksChange(it); viewModel.clearValidationError("maxMarks") }, Modifier.weight(1f),
                                label = { Text(stringResource(Res.string.tests_field_max_marks)) }, singleLine = true, enabled = isEditable,
                                isError = errors["maxMarks"] != null, supportingText = errors["maxMarks"]?.let { { Text(it) } }
                            )
                        }
                        formError?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }
        }
    }
}

/** A read-only field that opens the list of choices, showing each through [display]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TestChoiceField(
    label: String,
    value: String,
    options: List<String>,
    display: @Composable (String) -> String,
    error: String?,
    enabled: Boolean,
    onSelect: (String) -> Unit
) {
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { if (enabled) expanded.value = it }) {
        OutlinedTextField(
            value = if (value.isEmpty()) "" else display(value), onValueChange = {}, readOnly = true, enabled = enabled,
            label = { Text(label) }, isError = error != null, supportingText = error?.let { { Text(it) } },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded.value) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
        )
        ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(display(option)) }, onClick = { onSelect(option); expanded.value = false })
            }
        }
    }
}
