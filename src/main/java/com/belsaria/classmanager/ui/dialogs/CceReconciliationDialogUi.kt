/*
 * Draws the CCE import wizard as one modal dialog whose step, loading, error and success views all
 * come from the view model's uiState. The dialog keeps only two pieces of state of its own: the
 * add-extra-students flag and the subject mapping being edited. Step changes, the name pattern,
 * the conflict mode, subject mappings and student matches all go back to the view model through
 * its setters, and the next recomposition shows the result. The subject choice is a second dialog,
 * drawn beside the wizard while a mapping is set for editing. The edit, confirm and skip actions
 * are function classes that hold the mapping or row they act on.
 */
package com.belsaria.classmanager.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.excel.ConflictResolutionMode
import com.belsaria.classmanager.data.excel.MatchStatus
import com.belsaria.classmanager.data.excel.NamePattern
import com.belsaria.classmanager.data.excel.StudentMatchResult
import com.belsaria.classmanager.data.excel.SubjectMapping
import com.belsaria.classmanager.ui.viewmodels.CceImportUiState
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel

/**
 * The CCE workbook import wizard, in the Marathi of the workbook and of the view model's messages.
 * Setting up a school or a new class: 1 the workbook's header, 2 the name pattern, then the whole
 * onboarding. Importing into an existing class: 1, 2, 3 subject mapping, 4 student matching and
 * conflict mode, then the evaluation import. Success shows the summary and closes with onDismiss.
 */
@Composable
fun CceReconciliationDialog(viewModel: CceImportViewModel, onDismiss: () -> Unit) {
    // collectAsState recomposes the whole dialog on each new state, so every branch below reads
    // the same snapshot.
    val state by viewModel.uiState.collectAsState()
    // New-class mode stops after the name pattern, so its wizard has 2 steps, while an existing
    // class has 4. For example, the title reads step 3 / 4 during subject mapping, and the next
    // button gives way to the import button once currentStep reaches lastStep.
    val lastStep = if (state.isNewClassMode) 2 else 4
    // Held here rather than in Step4 so the choice survives going back to step 3 and returning,
    // since Step4 leaves the composition meanwhile. It starts true and is read only when the
    // evaluation import is committed.
    val addExtraStudents = remember { mutableStateOf(true) }
    // Non-null while SubjectChoiceDialog is open for that mapping; both outcomes of that dialog
    // set it back to null.
    val mappingToEdit = remember { mutableStateOf<SubjectMapping?>(null) }
    // onDismissRequest does nothing, so tapping outside or pressing back leaves the wizard open.
    // It closes only through the cancel and OK buttons, and both reset the view model's state
    // before calling onDismiss.
    AlertDialog(
        onDismissRequest = {},
        modifier = Modifier.widthIn(min = 560.dp, max = 760.dp),
        title = {
            Text(
                if (state.isSuccess) "आयात पूर्ण" else "CCE एक्सेल आयात — पायरी ${state.currentStep} / $lastStep",
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(Modifier.fillMaxWidth().heightIn(max = 480.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Shown above whatever the body shows below it, including the loading row and the
                // success summary.
                state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                when {
                    // The order of this when sets precedence: loading hides both success and the
                    // step views, success hides the steps, and any step other than 1 to 3 falls to
                    // step 4.
                    state.isLoading -> Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(24.dp))
                        Spacer(Modifier.width(12.dp))
                        Text(state.progressMessage)
                    }
                    state.isSuccess -> Text(state.successSummary)
                    state.currentStep == 1 -> Step1HeaderInfo(state)
                    state.currentStep == 2 -> Step2NamePattern(state, viewModel)
                    // Step 3 gets only the edit holder, not the view model; a mapping change goes
                    // through SubjectChoiceDialog.
                    state.currentStep == 3 -> Step3SubjectMapping(state, mappingToEdit)
                    else -> Step4StudentReconciliation(state, viewModel, addExtraStudents)
                }
            }
        },
        confirmButton = {
            when {
                // Resetting before onDismiss leaves the view model without this import's state for
                // the next one.
                state.isSuccess -> TextButton(onClick = { viewModel.resetState(); onDismiss() }) { Text("ठीक आहे") }
                // No forward or import action while work is running or before a header has been
                // read, which also keeps step 1 from advancing with nothing shown.
                state.isLoading || state.headerInfo == null -> {}
                // Before the last step this button only moves forward; nothing is committed until
                // the last step.
                state.currentStep < lastStep -> TextButton(onClick = { viewModel.setStep(state.currentStep + 1) }) { Text("पुढे") }
                // New-class mode commits the whole onboarding; otherwise the evaluation import
                // gets the add-extra-students flag.
                state.isNewClassMode -> TextButton(onClick = { viewModel.commitFullOnboarding() }) { Text("आयात करा") }
                else -> TextButton(onClick = { viewModel.commitEvaluationImport(addExtraStudents.value) }) { Text("आयात करा") }
            }
        },
        dismissButton = {
            if (!state.isSuccess && !state.isLoading) {
                Row {
                    // Back is hidden on step 1, so this dialog never sets currentStep below 1.
                    if (state.currentStep > 1) TextButton(onClick = { viewModel.setStep(state.currentStep - 1) }) { Text("मागे") }
                    TextButton(onClick = { viewModel.resetState(); onDismiss() }) { Text("रद्द करा") }
                }
            }
        }
    )
    // Drawn after the wizard so it sits on top. A chosen id, or null, goes to the view model with
    // the Excel subject name, and both choosing and dismissing clear the holder, which closes this
    // dialog.
    mappingToEdit.value?.let { mapping ->
        SubjectChoiceDialog(mapping, state, onChoose = { id ->
            viewModel.updateSubjectMapping(mapping.excelSubjectName, id)
            mappingToEdit.value = null
        }, onDismiss = { mappingToEdit.value = null })
    }
}

/**
 * Returns without drawing anything when no header has been parsed, the same case in which the
 * confirm button is hidden.
 */
@Composable
private fun Step1HeaderInfo(state: CceImportUiState) {
    val header = state.headerInfo ?: return
    Text("फाईल: ${state.fileName}", fontWeight = FontWeight.Bold)
    Text("शाळा: ${header.schoolName} (UDISE: ${header.udise})")
    Text("इयत्ता: ${header.grade}  तुकडी: ${header.division}  वर्ष: ${header.academicYear}")
    // The teacher line is left out when the name is blank.
    if (header.classTeacherName.isNotBlank()) Text("वर्गशिक्षक: ${header.classTeacherName}")
    // The subject list is the header's subjectsFoundInInputT1 joined with commas; an empty list
    // leaves nothing after the label.
    Text("विद्यार्थी: ${header.totalStudentRows}  विषय: ${header.subjectsFoundInInputT1.joinToString(", ")}")
}

@Composable
private fun Step2NamePattern(state: CceImportUiState, viewModel: CceImportViewModel) {
    Text("एक्सेलमधील नावांचा क्रम निवडा:", fontWeight = FontWeight.Bold)
    // One radio row per NamePattern entry. The row and the button both call setNamePattern, so a
    // tap anywhere on the row selects the pattern, and the mark shown follows state.namePattern.
    NamePattern.entries.forEach { pattern ->
        Row(Modifier.fillMaxWidth().clickable { viewModel.setNamePattern(pattern) }, verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = state.namePattern == pattern, onClick = { viewModel.setNamePattern(pattern) })
            Column { Text(pattern.displayName); Text(pattern.example, style = MaterialTheme.typography.bodySmall) }
        }
    }
    // The preview reads state.parsedStudents, so a pattern change shows here once the view model
    // updates that list. The height cap keeps the lazy list inside the dialog's 480dp body.
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 240.dp)) {
        items(state.parsedStudents) { row ->
            Text("${row.rollNo}. ${row.parsedFirstName} ${row.parsedFathersName} ${row.parsedSurname} (GR: ${row.genRegiNo})",
                style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun Step3SubjectMapping(state: CceImportUiState, mappingToEdit: MutableState<SubjectMapping?>) {
    Text("एक्सेलमधील विषय वर्गाच्या विषयांशी जुळवा:", fontWeight = FontWeight.Bold)
    // Scrolls so a long list of mappings stays within the dialog body.
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Each mapping gets a card whose content comes from
        // CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1, given the mapping, the
        // state and the edit holder, and called with the card's column scope.
        state.subjectMappings.forEach { mapping ->
            Card(Modifier.fillMaxWidth()) { CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1(mapping, state, mappingToEdit)(this) }
        }
    }
}

@Composable
private fun Step4StudentReconciliation(state: CceImportUiState, viewModel: CceImportViewModel, addExtraStudents: MutableState<Boolean>) {
    val results = state.matchResults
    // The three counts are taken independently: the first two count rows by status and the third
    // by isSkipped, so a skipped row still counts under its status as well.
    Text("जुळलेले: ${results.count { it.status == MatchStatus.AUTO_MATCHED }}  नवीन (एक्सेलमध्ये जास्त): " +
        "${results.count { it.status == MatchStatus.EXTRA_IN_EXCEL }}  वगळलेले: ${results.count { it.isSkipped }}")
    // The row toggles the flag and the checkbox writes the value it reports; both change the same
    // state.
    Row(Modifier.clickable { addExtraStudents.value = !addExtraStudents.value }, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = addExtraStudents.value, onCheckedChange = { addExtraStudents.value = it })
        Text("एक्सेलमधील नवीन विद्यार्थी वर्गात जोडा")
    }
    // One radio row per conflict mode; the mark follows state.conflictMode, and the row and the
    // button both set it.
    ConflictResolutionMode.entries.forEach { mode ->
        Row(Modifier.clickable { viewModel.setConflictMode(mode) }, verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = state.conflictMode == mode, onClick = { viewModel.setConflictMode(mode) })
            // Only OVERWRITE_EXCEL gets the replace-marks label; any other mode is shown with the
            // keep-existing-marks label.
            Text(if (mode == ConflictResolutionMode.OVERWRITE_EXCEL) "ॲपमधील गुण एक्सेलमधील गुणांनी बदला" else "ॲपमधील आधीचे गुण ठेवा")
        }
    }
    // Only unskipped NEEDS_REVIEW rows get a card, so a row leaves this list once it is skipped,
    // and AUTO_MATCHED and EXTRA_IN_EXCEL rows are never listed.
    val toReview = results.filter { it.status == MatchStatus.NEEDS_REVIEW && !it.isSkipped }
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 260.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Keyed by the Excel row index so each card keeps its identity when rows above it drop out
        // of the list.
        items(toReview, key = { it.excelRow.rowIndex }) { item ->
            Card(Modifier.fillMaxWidth()) { CceReconciliationDialogStep4StudentReconciliationClosure1x1x2x1x1x1(item, viewModel)(this) }
        }
    }
}

/** Picks the class subject an Excel subject maps to, or none (the subject is then added). */
@Composable
private fun SubjectChoiceDialog(mapping: SubjectMapping, state: CceImportUiState, onChoose: (Long?) -> Unit, onDismiss: () -> Unit) {
    // Unlike the wizard, this dialog closes through onDismiss when tapped outside; its only button
    // is a cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(mapping.excelSubjectName) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                (listOf<Pair<Long?, String>>(null to "नवीन विषय म्हणून जोडा") + state.classSubjects.map { it.id to it.name }).forEach { (id, name) ->
                    Row(Modifier.fillMaxWidth().clickable { onChoose(id) }, verticalAlignment = Alignment.CenterVertically) {
                        // The list starts with a null entry, and a row is marked when its id
                        // equals the matched subject's id, so with no match the new-subject row is
                        // marked. For example, with class subjects 5 and 7 and a match to 7, the
                        // third row is marked.
                        RadioButton(selected = mapping.matchedClassSubject?.id == id, onClick = { onChoose(id) })
                        Text(name)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("रद्द करा") } }
    )
}

// The edit buttons of a subject-mapping row: both open the subject choice for that mapping.
internal class CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1x1x2x1(
    private val mapping: SubjectMapping, private val mappingToEdit: MutableState<SubjectMapping?>
) : () -> Unit {
    /**
     * Setting the holder makes the wizard draw SubjectChoiceDialog for this mapping on its next
     * recomposition.
     */
    override fun invoke() { mappingToEdit.value = mapping }
}

internal class CceReconciliationDialogStep3SubjectMappingClosure2x1x1x1x1x1x1x3x1x1(
    private val mapping: SubjectMapping, private val mappingToEdit: MutableState<SubjectMapping?>
) : () -> Unit {
    /**
     * Same effect as the other edit action: it opens the subject choice for this mapping.
     */
    override fun invoke() { mappingToEdit.value = mapping }
}

// Confirms the suggested student of a row that needs review.
internal class CceReconciliationDialogStep4StudentReconciliationClosure1x1x2x1x1x1x1x1x1x1(
    private val item: StudentMatchResult, private val viewModel: CceImportViewModel
) : () -> Unit {
    override fun invoke() {
        // Does nothing when the row has no suggested student; otherwise it sends the row index and
        // that student's id to the view model.
        item.matchedStudent?.let { viewModel.confirmStudentMatch(item.excelRow.rowIndex, it.id) }
    }
}

internal class CceReconciliationDialogStep4StudentReconciliationClosure1x1x2x1x1x1x1x1x2x1(
    private val viewModel: CceImportViewModel, private val item: StudentMatchResult
) : () -> Unit {
    /**
     * Once the state marks this row skipped, Step4 drops it from the review list and counts it as
     * skipped.
     */
    override fun invoke() { viewModel.skipStudentMatch(item.excelRow.rowIndex) }
}

/**
 * Fixed button contents, each an icon, a 4dp gap and a label. The object creates each lambda once,
 * not on every recomposition.
 */
internal object ComposableSingletonsCceReconciliationDialog {
    /**
     * The check icon has a fixed white tint regardless of theme, while the skip icon keeps the
     * default tint; neither icon has a content description.
     */
    val confirmMatchButtonContentLambda: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
        Spacer(Modifier.width(4.dp))
        Text("हाच विद्यार्थी")
    }
    val skipStudentButtonContentLambda: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("वगळा")
    }
}
