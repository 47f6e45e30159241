/*
 * Shows a class's students in a fixed list on the left and, once one is picked, a grid with a card
 * for each entry of the view model's subjectEntries, where that entry's notes are counted, listed,
 * added and deleted. All state comes from RecordNondiViewModel flows collected as Compose state.
 * Picking a student, a semester or an entry mode only calls the view model, and the screen redraws
 * from whatever its flows emit next. Each card also reads the entry mode and selected student from
 * the same view model and loads its own suggestions. Messages from the view model appear as
 * snackbars and are cleared once shown.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.class_tile_nondi
import classmanager.shared.generated.resources.label_select_student
import classmanager.shared.generated.resources.nondi_choose_remark
import classmanager.shared.generated.resources.nondi_mode_select
import classmanager.shared.generated.resources.nondi_mode_type
import classmanager.shared.generated.resources.nondi_type_remark

import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.NondiEntryMode
import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry
import com.belsaria.classmanager.ui.viewmodels.RecordNondiViewModel

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Anecdotal notes (Nondi): the class's students down the side; for the chosen student and semester
 * a card per subject and special area with its notes (two a subject, one an area, four at most),
 * added from the suggestions or typed.
 */
@Composable
fun RecordNondiScreen(classId: Long, onBack: () -> Unit, viewModel: RecordNondiViewModel = koinInject()) {
    // Remembered so the same host state survives recomposition; the Scaffold's SnackbarHost and
    // the message effect below must share this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // Each flow is read as Compose state, so a new emission from any of them recomposes the screen
    // with the latest values.
    val classInfo by viewModel.classInfo.collectAsState()
    val students by viewModel.students.collectAsState()
    val selectedStudent by viewModel.selectedStudent.collectAsState()
    val semester by viewModel.selectedSemester.collectAsState()
    val entryMode by viewModel.entryMode.collectAsState()
    val entries by viewModel.subjectEntries.collectAsState()
    val allRecords by viewModel.allStudentRecords.collectAsState()
    val counts by viewModel.recordsCountMap.collectAsState()
    val isEditable by viewModel.isEditable.collectAsState()
    val message by viewModel.message.collectAsState()

    // Runs after the first composition and again only when classId changes, so the first frames
    // draw the flows' initial values before the view model has the class.
    LaunchedEffect(classId) { viewModel.setClassId(classId) }
    // Keyed on the message itself. showSnackbar suspends until the snackbar is dismissed or times
    // out, and only then is clearMessage called; the null that follows re-runs the effect, which
    // then does nothing. If a different message arrives while one is showing, the running effect
    // is cancelled, so clearMessage is not called for the earlier one.
    LaunchedEffect(message) { message?.let { snackbarHostState.showSnackbar(it); viewModel.clearMessage() } }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // listOfNotNull drops whichever part is missing. With class info but no student the
            // subtitle is just "grade - name (academicYear)", with both the two parts are joined
            // by a bullet, and with neither it is an empty string.
            InlinePageHeader(
                title = stringResource(Res.string.class_tile_nondi),
                subtitle = listOfNotNull(classInfo?.let { "${it.grade} - ${it.name} (${it.academicYear})" }, selectedStudent?.let { "${it.rollNo}. ${it.firstName} ${it.surname}" }).joinToString("  •  "),
                onBack = onBack,
                actions = {
                    SingleChoiceSegmentedButtonRow {
                        listOf(NondiEntryMode.SELECT to Res.string.nondi_mode_select, NondiEntryMode.TYPE to Res.string.nondi_mode_type).forEachIndexed { i, (mode, label) ->
                            SegmentedButton(entryMode == mode, { viewModel.setEntryMode(mode) }, SegmentedButtonDefaults.itemShape(i, 2)) { Text(stringResource(label)) }
                        }
                    }
                    SingleChoiceSegmentedButtonRow {
                        // The semester keys are plain strings, and a button shows as selected only
                        // when selectedSemester equals its key exactly; the same key goes to
                        // selectSemester and localizedSemesterDisplay.
                        listOf("SEMESTER_1", "SEMESTER_2").forEachIndexed { i, key ->
                            SegmentedButton(semester == key, { viewModel.selectSemester(key) }, SegmentedButtonDefaults.itemShape(i, 2)) { Text(localizedSemesterDisplay(key)) }
                        }
                    }
                }
            )
            Row(Modifier.fillMaxSize()) {
                LazyColumn(Modifier.width(260.dp).fillMaxHeight(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Keyed by student id, so a row keeps its identity when the list changes; ids
                    // must be unique within students.
                    itemsIndexed(students, key = { _, s -> s.id }) { _, student ->
                        val selected = student.id == selectedStudent?.id
                        // clickable comes before padding in the chain, so the padded area is part
                        // of the touch target, and the rounded background is drawn behind both.
                        Row(
                            Modifier.fillMaxWidth().background(if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent, RoundedCornerShape(8.dp))
                                .clickable { viewModel.selectStudent(student) }.padding(horizontal = 12.dp, vertical = 10.dp)
                        ) {
                            Text(student.rollNo, Modifier.width(32.dp), color = TextSecondary)
                            Text("${student.firstName} ${student.surname}", fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, maxLines = 1)
                        }
                    }
                }
                if (selectedStudent == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(stringResource(Res.string.label_select_student), color = TextSecondary) }
                } else {
                    // Adaptive(320.dp) fits as many columns as leave each at least 320 dp,
                    // counting the 12 dp spacing. For 1000 dp of grid width, 968 remain after 16
                    // dp of padding on each side, and (968 + 12) / (320 + 12) gives 2 columns.
                    LazyVerticalGrid(
                        GridCells.Adaptive(320.dp), Modifier.weight(1f).fillMaxHeight(), contentPadding = PaddingValues(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The key joins subjectType and displayName as "type-name"; lazy grids
                        // require unique keys, so no two entries may share both values.
                        items(entries.size, key = RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x2({ "${it.subjectType}-${it.displayName}" }, entries)) {
                            // The item content comes from this closure, given the lists it needs
                            // and the item's index; adding and deleting are bound references to
                            // the view model's addRecordForEntry and deleteRecord.
                            RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x5(
                                entries, allRecords, counts, isEditable, viewModel::addRecordForEntry, viewModel::deleteRecord, viewModel
                            )(this, it)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One subject's or special area's card: its notes with their count against the number required,
 * and, while it may be edited, a note added from the suggestions or typed.
 */
@Composable
fun DesktopSubjectCard(
    entry: NondiSubjectEntry,
    records: List<AnecdotalRecord>,
    count: Int,
    minReq: Int,
    isEditable: Boolean,
    onAddRecord: (String) -> Unit,
    onDeleteRecord: (AnecdotalRecord) -> Unit,
    viewModel: RecordNondiViewModel
) {
    // The card collects entry mode and selected student itself from the view model instead of
    // taking them as parameters.
    val entryMode by viewModel.entryMode.collectAsState()
    val student by viewModel.selectedStudent.collectAsState()
    // Starts as an empty list and is filled once getSuggestionsForEntry returns. It is fetched
    // again when the entry or the selected student changes, and the fetch is cancelled if the card
    // leaves the composition.
    val suggestions by produceState(emptyList<String>(), entry, student) { value = viewModel.getSuggestionsForEntry(entry) }
    val showSuggestions = remember { mutableStateOf(false) }
    // Keyed on entry, so typed text is dropped when the card is given a different entry;
    // showSuggestions, remembered without a key, is not reset.
    val typed = remember(entry) { mutableStateOf("") }
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(2.dp)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(entry.displayName, Modifier.weight(1f), fontWeight = FontWeight.Bold, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The badge reads count against minReq. With minReq 2, a count of 1 shows "1 / 2"
                // on the second colour, and a count of 2 or more shows on the first.
                Text(
                    "$count / $minReq", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.background(if (count >= minReq) Color(0xFF16A34A) else Color(0xFFF59E0B), RoundedCornerShape(10.dp)).padding(horizontal = 8.dp, vertical = 2.dp)
                )
            }
            // The card sits in a vertically scrolling grid, so this inner list needs the 200 dp
            // height cap; a nested lazy list cannot be measured without a bounded height.
            LazyColumn(Modifier.heightIn(max = 200.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                items(records.size, key = { records[it].id }) {
                    RecordNondiScreenDesktopSubjectCardLambdaInlinedItemsDefaultClosure16x0x1x1x0x4(records, isEditable, onDeleteRecord)(this, it)
                }
            }
            // New notes are offered only while the card is editable and the count passed in is
            // below 4. At 4 the adding controls disappear, but existing notes stay listed.
            if (isEditable && count < 4) {
                if (entryMode == NondiEntryMode.SELECT) {
                    Box {
                        OutlinedButton(onClick = { showSuggestions.value = true }, Modifier.fillMaxWidth()) { Text(stringResource(Res.string.nondi_choose_remark)) }
                        DropdownMenu(expanded = showSuggestions.value, onDismissRequest = { showSuggestions.value = false }, modifier = Modifier.heightIn(max = 360.dp)) {
                            // Picking closes the menu before the suggestion is passed on
                            // unchanged; with no suggestions loaded yet, the menu opens empty.
                            suggestions.forEach { s -> DropdownMenuItem(text = { Text(s, fontSize = 13.sp) }, onClick = { showSuggestions.value = false; onAddRecord(s) }) }
                        }
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(typed.value, { typed.value = it }, Modifier.weight(1f), placeholder = { Text(stringResource(Res.string.nondi_type_remark), fontSize = 12.sp) }, maxLines = 3)
                        // Sends the typed text unchanged, blank or not, and clears the field
                        // straight away without waiting on the result.
                        IconButton(onClick = { onAddRecord(typed.value); typed.value = "" }) { Icon(Icons.Default.Add, contentDescription = stringResource(Res.string.nondi_type_remark)) }
                    }
                }
            }
        }
    }
}
