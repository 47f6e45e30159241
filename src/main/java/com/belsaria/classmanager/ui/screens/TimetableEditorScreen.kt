/*
 * Renders the timetable editor for one class and its timing settings, reading everything from
 * TimetableViewModel's uiState and sending every change back through view-model calls.
 * TimetableEditorScreen selects the class when it is first shown, draws the period grid with
 * per-subject counts, and opens a slot dialog or a delete confirmation from its own screen-level
 * state. TimingConfigCard keeps editable text copies of the weekday and Saturday timings, plus a
 * small form for adding recesses. Start times are held as minutes and shown as HH:MM through
 * formatHourMinute and parseHourMinute. Timing text is checked only on save, and any unreadable
 * value falls back to the stored one.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.editor_add_recess
import classmanager.shared.generated.resources.editor_assembly
import classmanager.shared.generated.resources.editor_auto_generate
import classmanager.shared.generated.resources.editor_cleaning
import classmanager.shared.generated.resources.editor_delete
import classmanager.shared.generated.resources.editor_delete_confirm
import classmanager.shared.generated.resources.editor_first_period
import classmanager.shared.generated.resources.editor_periods
import classmanager.shared.generated.resources.editor_periods_hint
import classmanager.shared.generated.resources.editor_periods_title
import classmanager.shared.generated.resources.editor_recess_after
import classmanager.shared.generated.resources.editor_recess_all
import classmanager.shared.generated.resources.editor_recess_lunch
import classmanager.shared.generated.resources.editor_recess_minutes
import classmanager.shared.generated.resources.editor_recess_mon_fri
import classmanager.shared.generated.resources.editor_recesses
import classmanager.shared.generated.resources.editor_regular_period
import classmanager.shared.generated.resources.editor_saturday
import classmanager.shared.generated.resources.editor_save_timings
import classmanager.shared.generated.resources.editor_slot_empty
import classmanager.shared.generated.resources.editor_slot_title
import classmanager.shared.generated.resources.editor_start
import classmanager.shared.generated.resources.editor_subject_usage
import classmanager.shared.generated.resources.editor_teacher
import classmanager.shared.generated.resources.editor_timings
import classmanager.shared.generated.resources.editor_timings_saved
import classmanager.shared.generated.resources.editor_weekdays
import classmanager.shared.generated.resources.title_timetable_editor
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import com.belsaria.classmanager.ui.viewmodels.RecessItem
import com.belsaria.classmanager.ui.viewmodels.TimetableViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.MarathiTextUtils
import com.belsaria.classmanager.util.isMarathi
import java.util.Locale
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * A class's timetable editor: the subject of each period slot (with its teacher), the weekly count
 * of each subject against its target, filling the empty slots automatically, clearing the
 * timetable, and the timings (periods, start, period lengths, assembly, cleaning, recesses) of the
 * weekdays and of Saturday.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimetableEditorScreen(
    classId: Long,
    onNavigateBack: () -> Unit,
    viewModel: TimetableViewModel = koinViewModel()
) {
    // Every part of the screen reads from this one snapshot, so any view-model update recomposes
    // the grid, the counts and both dialogs together.
    val state by viewModel.uiState.collectAsState()
    // Read once per composition and passed on to the class label formatter and the grid.
    val isMarathi = LocaleHelper.isMarathi()
    // An expanded window moves the title from the Scaffold top bar into the inline header inside
    // the content, so exactly one of the two is shown.
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the day and period of the slot being edited; a non-null value is what makes the slot
    // dialog below appear.
    var slotToEdit by remember { mutableStateOf<Pair<String, Int>?>(null) }
    var confirmDelete by remember { mutableStateOf(false) }
    val title = stringResource(Res.string.title_timetable_editor)
    // The class is used only when the selected class matches classId, so data from a previously
    // selected class is not drawn while selectClass is still loading.
    val cls = state.selectedClass?.takeIf { it.id == classId }
    // Stays null until the class has loaded, which also drops the label from the title.
    val classLabel = cls?.let { MarathiTextUtils.formatClassDisplay(isMarathi, it.grade, it.name) }

    // Keyed on classId, so the view model is asked to load again whenever the screen is reused for
    // another class.
    LaunchedEffect(classId) { viewModel.selectClass(classId) }
    // Gives TimetableMessages the view model and this screen's snackbar host, the same host that
    // the Scaffold below displays.
    TimetableMessages(viewModel, snackbarHostState)

    Scaffold(
        topBar = {
            if (!isDesktop) {
                // listOfNotNull drops a missing class label, so the bar shows just the title until
                // the class loads, then the title and the label joined by " – ".
                ScreenTopBar(listOfNotNull(title, classLabel).joinToString(" – "), onNavigateBack)
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color(0xFFF8F9FB)
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            if (isDesktop) InlinePageHeader(title = title, subtitle = classLabel, onBack = onNavigateBack)
            // The bar also shows while cls is null, so it covers both generation and the initial
            // load.
            if (state.isGenerating || cls == null) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The config is filtered by classId in the same way as cls, and the list below appears
            // only when both belong to this class.
            val config = state.config?.takeIf { it.classId == classId }
            if (cls != null && config != null) LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                item {
                    TimetableCard {
                        Text(stringResource(Res.string.editor_periods_title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        Text(stringResource(Res.string.editor_periods_hint), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Disabled while a generation is running, so a second request cannot
                            // start on top of it.
                            Button(onClick = { viewModel.autoGenerateSingleClass() }, enabled = !state.isGenerating) { Text(stringResource(Res.string.editor_auto_generate)) }
                            // Opens a confirmation instead of deleting, and is disabled when there
                            // are no entries to delete.
                            OutlinedButton(onClick = { confirmDelete = true }, enabled = state.entries.isNotEmpty()) { Text(stringResource(Res.string.editor_delete)) }
                        }
                        Text(stringResource(Res.string.editor_subject_usage), style = MaterialTheme.typography.labelLarge)
                        // Only entries with a non-blank subject are counted, so empty slots add
                        // nothing to any subject's total.
                        val subjectCounts = TimetableEditorScreenTimetableEditorScreenLambdaInlinedGroupingByClosure44x0x1(
                            state.entries.filter { !it.subjectName.isNullOrBlank() }).eachCount()
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Draws one chip per subject in state.subjects, each built from that
                            // subject and the counts computed above.
                            items(state.subjects.size) { index ->
                                TimetableEditorScreenTimetableEditorScreenLambdaInlinedItemsDefaultClosure44x0x7x0x0x0x0x4(state.subjects, subjectCounts)(this, index)
                            }
                        }
                        // A tap on a slot only records its day and period; the dialog further down
                        // does the editing.
                        TimetableGrid(config, state.recesses, state.entries, isMarathi, onSlotClick = { day, period -> slotToEdit = day to period })
                    }
                }
                // The timings card is its own lazy item, so it composes separately from the grid
                // card.
                item { TimingConfigCard(config, state.recesses, viewModel) }
            }
        }
    }

    // When there is no entry for that day and period, the dialog starts with no subject and an
    // empty teacher field.
    slotToEdit?.let { (day, period) ->
        val entry = state.entries.firstOrNull { it.dayOfWeek == day && it.periodNumber == period }
        // Keyed on day and period, so opening a different slot resets the dialog's draft values
        // instead of keeping the last slot's.
        var subject by remember(day, period) { mutableStateOf(entry?.subjectName) }
        var teacher by remember(day, period) { mutableStateOf(entry?.teacherName.orEmpty()) }
        AlertDialog(
            onDismissRequest = { slotToEdit = null },
            title = { Text(stringResource(Res.string.editor_slot_title, dayLabel(day), period)) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    (listOf<String?>(null) + state.subjects.map { it.name }).forEach { name ->
                        Row(Modifier.fillMaxWidth().clickable {
                            // A null name is the empty choice and clears the slot's subject.
                            subject = name
                            // Picking a subject fills in that subject's teacher; when no subject
                            // matches, as with the empty choice, the teacher field keeps its
                            // current text.
                            teacher = state.subjects.firstOrNull { it.name == name }?.teacher ?: teacher
                        }, verticalAlignment = Alignment.CenterVertically) {
                            // onClick is null so that the whole row, and not only the radio
                            // button, handles the tap.
                            RadioButton(selected = subject == name, onClick = null)
                            Text(name ?: stringResource(Res.string.editor_slot_empty))
                        }
                    }
                    // The teacher can still be typed by hand after a subject fills it in, and the
                    // typed value is the one saved.
                    OutlinedTextField(teacher, { teacher = it }, label = { Text(stringResource(Res.string.editor_teacher)) }, singleLine = true)
                }
            },
            confirmButton = {
                Button(onClick = { viewModel.updatePeriodSlot(day, period, subject, teacher); slotToEdit = null }) { Text(stringResource(Res.string.button_save)) }
            },
            dismissButton = { TextButton(onClick = { slotToEdit = null }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
    // Deletion only runs from this confirmation dialog.
    if (confirmDelete) {
        // The dialog is closed before deleteTimetable is called, so it does not stay open while
        // the delete runs.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            text = { Text(stringResource(Res.string.editor_delete_confirm)) },
            confirmButton = { Button(onClick = { confirmDelete = false; viewModel.deleteTimetable() }) { Text(stringResource(Res.string.editor_delete)) } },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
}

/**
 * Locale.ROOT keeps the output independent of the current locale, so parseHourMinute can read it
 * back. For example 510 gives "08:30" and 1500 gives "25:00".
 */
private fun formatHourMinute(minutes: Int) = String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60)

/**
 * Needs exactly one colon and two integer parts, each trimmed; " 7 : 05" gives 425, while
 * "7:30:00" or "730" give null.
 */
private fun parseHourMinute(text: String): Int? =
    text.split(":").takeIf { it.size == 2 }?.let { (h, m) -> h.trim().toIntOrNull()?.let { hours -> m.trim().toIntOrNull()?.let { hours * 60 + it } } }

/**
 * The timings of the weekdays and of Saturday, saved together; and the recesses, each added or
 * removed at once.
 */
@Composable
private fun TimingConfigCard(config: TimetableConfig, recesses: List<RecessItem>, viewModel: TimetableViewModel) {
    // Keyed on config, so every new config from the view model replaces all twelve text fields and
    // throws away any edits not yet saved.
    val fields = remember(config) {
        mutableStateMapOf(
            "periods" to "${config.periodsPerDay}", "start" to formatHourMinute(config.schoolStartMinutes),
            "first" to "${config.firstPeriodMinutes}", "regular" to "${config.regularPeriodMinutes}",
            "assembly" to "${config.assemblyMinutes}", "cleaning" to "${config.cleaningMinutes}",
            "satPeriods" to "${config.saturdayPeriodsPerDay}", "satStart" to formatHourMinute(config.saturdaySchoolStartMinutes),
            "satFirst" to "${config.saturdayFirstPeriodMinutes}", "satRegular" to "${config.saturdayRegularPeriodMinutes}",
            "satAssembly" to "${config.saturdayAssemblyMinutes}", "satCleaning" to "${config.saturdayCleaningMinutes}"
        )
    }
    // The order matches the field names listed below, because labels[i] is looked up by the index
    // of each name.
    val labels = listOf(Res.string.editor_periods, Res.string.editor_start, Res.string.editor_first_period,
        Res.string.editor_regular_period, Res.string.editor_assembly, Res.string.editor_cleaning)
    // Read during composition because stringResource cannot be called inside the onClick lambda.
    val msgSaved = stringResource(Res.string.editor_timings_saved)
    // Blank, non-numeric or negative text keeps the old value; for example "  45 " gives 45, while
    // "-5" or "abc" keep the old value.
    val number = { key: String, old: Int -> fields[key]?.trim()?.toIntOrNull()?.takeIf { it >= 0 } ?: old }
    // Text that parseHourMinute cannot read keeps the old start time; for example "07:45" gives
    // 465.
    val time = { key: String, old: Int -> fields[key]?.let(::parseHourMinute) ?: old }

    TimetableCard {
        Text(stringResource(Res.string.editor_timings), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // An empty prefix selects the weekday keys, and "sat" selects the Saturday keys.
            listOf(Res.string.editor_weekdays to "", Res.string.editor_saturday to "sat").forEach { (heading, prefix) ->
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(heading), fontWeight = FontWeight.SemiBold)
                    listOf("periods", "start", "first", "regular", "assembly", "cleaning").forEachIndexed { i, name ->
                        val key = if (prefix.isEmpty()) name else prefix + name.replaceFirstChar { it.uppercase() }
                        // Writing into the state map recomposes just this field; nothing reaches
                        // the view model until Save is pressed.
                        OutlinedTextField(fields[key].orEmpty(), { fields[key] = it }, Modifier.fillMaxWidth(), singleLine = true,
                            label = { Text(stringResource(labels[i])) })
                    }
                }
            }
        }
        // Each field falls back to its stored value on its own, so one bad entry does not block
        // saving the others.
        Button(onClick = {
            val updated = config.copy(
                periodsPerDay = number("periods", config.periodsPerDay), schoolStartMinutes = time("start", config.schoolStartMinutes),
                firstPeriodMinutes = number("first", config.firstPeriodMinutes), regularPeriodMinutes = number("regular", config.regularPeriodMinutes),
                assemblyMinutes = number("assembly", config.assemblyMinutes), cleaningMinutes = number("cleaning", config.cleaningMinutes),
                saturdayPeriodsPerDay = number("satPeriods", config.saturdayPeriodsPerDay),
                saturdaySchoolStartMinutes = time("satStart", config.saturdaySchoolStartMinutes),
                saturdayFirstPeriodMinutes = number("satFirst", config.saturdayFirstPeriodMinutes),
                saturdayRegularPeriodMinutes = number("satRegular", config.saturdayRegularPeriodMinutes),
                saturdayAssemblyMinutes = number("satAssembly", config.saturdayAssemblyMinutes),
                saturdayCleaningMinutes = number("satCleaning", config.saturdayCleaningMinutes)
            )
            viewModel.saveFullConfig(updated, recesses) { viewModel.setSuccessMessage(msgSaved) }
        }) { Text(stringResource(Res.string.editor_save_timings)) }

        // Unlike the timings, each recess change goes straight to the view model.
        Text(stringResource(Res.string.editor_recesses), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // Recesses for all days and for Monday to Friday only are listed together in the weekday
        // column.
        val weekdayRecesses = recesses.filter { it.appliesTo == "ALL" || it.appliesTo == "MON_FRI" }
            .sortedWith(TimetableEditorScreenTimingConfigCardLambdaInlinedSortedByClosure54x0x2x0x9x0x1())
        // Saturday keeps its own recesses when it has any, else those of every day
        val saturdayRecesses = recesses.filter { it.appliesTo == "SAT" }
            .sortedWith(TimetableEditorScreenTimingConfigCardLambdaInlinedSortedByClosure54x0x2x0x21x0x1())
            .ifEmpty { recesses.filterNot { it.appliesTo == "MON_FRI" }.sortedWith(TimetableEditorScreenTimingConfigCardLambdaInlinedSortedByClosure56x10x0x0x1()) }
        // The weekday and Saturday columns each take half of the width.
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            listOf(Res.string.editor_weekdays to weekdayRecesses, Res.string.editor_saturday to saturdayRecesses).forEach { (heading, list) ->
                Column(Modifier.weight(1f)) {
                    Text(stringResource(heading), fontWeight = FontWeight.SemiBold)
                    list.forEach { recess ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Each line shows the label, the period the recess follows, and its
                            // length in minutes.
                            Text("${recess.label}: ${stringResource(Res.string.editor_recess_after)} ${recess.afterPeriod}, " +
                                "${recess.durationMinutes} ${stringResource(Res.string.editor_recess_minutes)}", Modifier.weight(1f))
                            // Removal uses the recess's own scope, so a recess for all days that
                            // shows in the Saturday column as a fallback is removed for the
                            // weekdays too.
                            IconButton(onClick = { viewModel.removeRecess(recess.afterPeriod, recess.appliesTo) }) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }
                        }
                    }
                }
            }
        }
        // These are remembered without keys, so a new config does not clear a recess that is only
        // half typed.
        var after by remember { mutableStateOf("") }
        // The minutes field starts at 15.
        var minutes by remember { mutableStateOf("15") }
        var isLunch by remember { mutableStateOf(false) }
        // New recesses apply to all days unless another chip is chosen.
        var appliesTo by remember { mutableStateOf("ALL") }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(after, { after = it }, Modifier.width(130.dp), singleLine = true, label = { Text(stringResource(Res.string.editor_recess_after)) })
            OutlinedTextField(minutes, { minutes = it }, Modifier.width(100.dp), singleLine = true, label = { Text(stringResource(Res.string.editor_recess_minutes)) })
            Checkbox(isLunch, { isLunch = it })
            Text(stringResource(Res.string.editor_recess_lunch))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The three chips act as a single choice, because each one sets appliesTo to its own
            // scope.
            listOf("ALL" to Res.string.editor_recess_all, "MON_FRI" to Res.string.editor_recess_mon_fri, "SAT" to Res.string.editor_saturday).forEach { (scope, label) ->
                FilterChip(appliesTo == scope, { appliesTo = scope }, label = { Text(stringResource(label)) })
            }
            // Both values are parsed again on every recomposition, so the enabled state below
            // follows each keystroke.
            val afterPeriod = after.trim().toIntOrNull()
            val duration = minutes.trim().toIntOrNull()
            // The !! rely on the enabled condition, which lets a click through only when both
            // values parse to positive numbers. Afterwards only the after-period field is cleared,
            // so the minutes, lunch flag and scope carry over to the next recess.
            OutlinedButton(onClick = { viewModel.addRecess(afterPeriod!!, duration!!, isLunch, "", appliesTo); after = "" },
                enabled = afterPeriod != null && afterPeriod > 0 && duration != null && duration > 0) { Text(stringResource(Res.string.editor_add_recess)) }
        }
    }
}
