/*
 * Shows a class's weekly timetable and, on request, a PDF of it, along with timetables generated
 * for several classes at once. TimetableScreen collects TimetableViewModel's uiState and sends
 * class selection, multi-class selection and generation back to the view model. TimetableMessages
 * turns the view model's status and error messages into snackbars. TimetableGrid lays out a
 * timetable from a config, recesses and entries, using GridCell for every cell. Building the PDF
 * sets pdfBytes, which opens a full-screen preview dialog; clearing pdfBytes closes it.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import cafe.adriel.voyager.navigator.LocalNavigator
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.day_fri
import classmanager.shared.generated.resources.day_mon
import classmanager.shared.generated.resources.day_sat
import classmanager.shared.generated.resources.day_thu
import classmanager.shared.generated.resources.day_tue
import classmanager.shared.generated.resources.day_wed
import classmanager.shared.generated.resources.msg_pro_feature_activate
import classmanager.shared.generated.resources.msg_school_info_not_available
import classmanager.shared.generated.resources.nav_timetable
import classmanager.shared.generated.resources.timetable_empty
import classmanager.shared.generated.resources.timetable_multi_hint
import classmanager.shared.generated.resources.timetable_multi_view
import classmanager.shared.generated.resources.timetable_no_classes
import classmanager.shared.generated.resources.timetable_period
import classmanager.shared.generated.resources.timetable_time
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.pdf.dsl.TimetablePdfBuilder
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.composables.CertificateWebView
import com.belsaria.classmanager.ui.navigation.TimetableEditorScreenImpl
import com.belsaria.classmanager.ui.screens.ComposableSingletonsTimetableScreen as Pieces
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import com.belsaria.classmanager.ui.viewmodels.RecessItem
import com.belsaria.classmanager.ui.viewmodels.TimetableViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.MarathiTextUtils
import com.belsaria.classmanager.util.TimetableTimeUtils
import com.belsaria.classmanager.util.isMarathi
import com.belsaria.classmanager.util.platformActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/** The selected class chip and the timetable accents. */
internal val colorAccentBlue = Color(0xFF1565C0)
private val NavyDark = Color(0xFF0D47A1)
private val Ivory = Color(0xFFF8F9FB)
private val GridHeader = Color(0xFFE3F2FD)
private val RecessBand = Color(0xFFFFE0B2)
/**
 * Fixed day codes. Their order sets the column order when there is no config, and the grid keeps a
 * configured working day only if it appears here.
 */
private val WEEK = listOf("MON", "TUE", "WED", "THU", "FRI", "SAT")

/**
 * The timetables: a class's week (periods with their times, recesses), its PDF (preview, save,
 * share), the editor, and the timetables of several classes generated together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimetableScreen(
    initialClassId: Long?,
    onNavigateBack: () -> Unit,
    viewModel: TimetableViewModel = koinViewModel()
) {
    // The State object is kept as well as its value so it can be passed to the per-class item
    // builder. state is the snapshot for this composition and is what the lambdas below capture.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val navigator = LocalNavigator.current
    // Controls Marathi digits and labels in the grid and is also passed to the PDF builder, so the
    // preview uses the same language.
    val isMarathi = LocaleHelper.isMarathi()
    // On an expanded window the top app bar is dropped and the same actions move into
    // InlinePageHeader.
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Remembered so the license manager is fetched once while the screen stays in composition.
    val licenseManager = remember { getLicenseManager() }
    val actions = remember { platformActions }
    var showMultiClassDialog by remember { mutableStateOf(false) }
    // A non-null value means the preview dialog is open. Every dismiss path sets it back to null.
    var pdfBytes by remember { mutableStateOf<ByteArray?>(null) }
    // Both strings are resolved here because stringResource can only be called during composition,
    // not inside the coroutines that show the snackbars.
    val msgSchoolMissing = stringResource(Res.string.msg_school_info_not_available)
    val msgProFeature = stringResource(Res.string.msg_pro_feature_activate)

    // Keyed on initialClassId, so it runs again only when the argument changes. With null, the
    // view model keeps its own selection.
    LaunchedEffect(initialClassId) { if (initialClassId != null) viewModel.selectClass(initialClassId) }
    TimetableMessages(viewModel, snackbarHostState)

    // When there is no navigator the push does nothing. The trailing Unit makes the lambda's type
    // (Long) -> Unit.
    val openEditor = { classId: Long -> navigator?.push(TimetableEditorScreenImpl(classId)); Unit }
    // Uses the class, school, config, entries and subjects from the state captured in this
    // composition.
    val downloadPdf = {
        val cls = state.selectedClass
        val school = state.school
        val config = state.config
        when {
            // Without a class or a config, nothing happens and no message is shown. The button
            // that calls this is enabled only when there are entries.
            cls == null || config == null -> {}
            // The school is checked first, so a missing school is reported even when the Pro
            // feature is also unavailable.
            school == null -> scope.launch { snackbarHostState.showSnackbar(msgSchoolMissing) }
            // This is an availability check only. The feature is consumed after the build, so a
            // failed availability check never builds a PDF. If useFeature then returns false, the
            // built bytes are thrown away and the same Pro message is shown.
            !licenseManager.isFeatureAvailable(ProFeature.TIMETABLE_PDF_EXPORT) -> scope.launch { snackbarHostState.showSnackbar(msgProFeature) }
            else -> scope.launch {
                // The PDF is built on Dispatchers.Default so the main thread stays responsive. The
                // result comes back to the launched coroutine, which then sets pdfBytes.
                val bytes = withContext(Dispatchers.Default) {
                    TimetablePdfBuilder.buildTimetablePdf(school, cls, config, state.entries, state.subjects, isMarathi)
                }
                // The trial is counted only once the PDF exists.
                if (licenseManager.useFeature(ProFeature.TIMETABLE_PDF_EXPORT)) pdfBytes = bytes else snackbarHostState.showSnackbar(msgProFeature)
            }
        }
        Unit
    }

    Scaffold(
        topBar = {
            if (!isDesktop) {
                // Only on narrow windows. The multi-class icon is always shown; the edit icon
                // appears only when a class is selected.
                TopAppBar(
                    title = { Text(stringResource(Res.string.nav_timetable), color = Color.White, fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onNavigateBack, content = Pieces.backIconLambda) },
                    actions = {
                        IconButton(onClick = { showMultiClassDialog = true }, content = Pieces.multiClassGenerateIconLambda)
                        state.selectedClass?.let { cls -> IconButton(onClick = { openEditor(cls.id) }, content = Pieces.editTimetableIconLambda) }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = NavyDark)
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Ivory
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            if (isDesktop) {
                InlinePageHeader(title = stringResource(Res.string.nav_timetable), subtitle = state.school?.name, onBack = onNavigateBack) {
                    OutlinedButton(onClick = { showMultiClassDialog = true }, content = Pieces.multiClassGenerateButtonContentLambda)
                    Spacer(Modifier.width(8.dp))
                    state.selectedClass?.let { cls -> Button(onClick = { openEditor(cls.id) }, content = Pieces.editTimetableButtonContentLambda) }
                }
            }
            // Shows while the multi-class generation is running, above the whole list.
            if (state.isGenerating) LinearProgressIndicator(Modifier.fillMaxWidth())
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Items are keyed by class id so each item keeps its identity when the
                        // class list changes. Each item is drawn by invoking the returned lambda
                        // with this item scope and the index.
                        items(state.classes.size, key = { state.classes[it].id }) { index ->
                            TimetableScreenTimetableScreenLambdaInlinedItemsDefaultClosure23x0x1x0x4(state.classes, isMarathi, viewModel, uiState)(this, index)
                        }
                    }
                }
                // Copied into a local val so the null check below smart-casts inside the item
                // lambda.
                val cls = state.selectedClass
                // Shown only after loading has finished, so the empty message does not flash while
                // classes are still loading.
                if (state.classes.isEmpty() && !state.isLoading) item { Text(stringResource(Res.string.timetable_no_classes)) }
                if (cls != null) item {
                    TimetableCard {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(MarathiTextUtils.formatClassDisplay(isMarathi, cls.grade, cls.name), style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold, color = NavyDark)
                            // A badge is shown only for single-teacher classes.
                            if (cls.isSingleTeacher) Surface(color = Color(0xFF065F46), shape = RoundedCornerShape(8.dp), content = Pieces.singleTeacherLabelLambda)
                            Spacer(Modifier.weight(1f))
                            OutlinedButton(onClick = { openEditor(cls.id) }, content = Pieces.compactEditTimetableButtonContentLambda)
                            // Disabled while the class has no entries, so downloadPdf never builds
                            // an empty timetable.
                            Button(onClick = downloadPdf, enabled = state.entries.isNotEmpty(), content = Pieces.downloadPdfButtonContentLambda)
                        }
                        when {
                            // Loading is checked before emptiness, so a class whose entries are
                            // still loading shows a progress bar rather than the empty message.
                            state.isLoading -> LinearProgressIndicator(Modifier.fillMaxWidth())
                            // From the empty state the user can open the editor or start
                            // multi-class generation.
                            state.entries.isEmpty() -> {
                                Text(stringResource(Res.string.timetable_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    OutlinedButton(onClick = { openEditor(cls.id) }, content = Pieces.emptyTimetableEditorButtonContentLambda)
                                    TextButton(onClick = { showMultiClassDialog = true }, content = Pieces.multiClassGenerateTextButtonContentLambda)
                                }
                            }
                            else -> TimetableGrid(state.config, state.recesses, state.entries, isMarathi)
                        }
                    }
                }
                // This section appears only after multi-class generation has put entries in the
                // map, which is keyed by class id.
                if (state.multiClassEntries.isNotEmpty()) {
                    item { Text(stringResource(Res.string.timetable_multi_view), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }
                    // Iterating state.classes keeps the list's order, and map ids that match no
                    // class are skipped. The "multi-" prefix keeps these keys separate from the
                    // other items in the column.
                    state.classes.filter { it.id in state.multiClassEntries }.forEach { other ->
                        item(key = "multi-${other.id}") {
                            TimetableCard {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(MarathiTextUtils.formatClassDisplay(isMarathi, other.grade, other.name), Modifier.weight(1f),
                                        style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                                    OutlinedButton(onClick = { openEditor(other.id) }, content = Pieces.multiClassTimetableEditorButtonContentLambda)
                                }
                                // Passing a null config and no recesses gives a grid without a
                                // time column or recess bands. Its rows come from the highest
                                // period number in the entries, and every day in WEEK is shown.
                                TimetableGrid(null, emptyList(), state.multiClassEntries[other.id].orEmpty(), isMarathi)
                            }
                        }
                    }
                }
                item(content = Pieces.listBottomSpacerLambda)
            }
        }
    }

    // Confirming passes the selected ids to autoGenerateMultiClass and closes the dialog
    // immediately. The button is disabled when nothing is selected or while generation is running.
    if (showMultiClassDialog) {
        AlertDialog(
            onDismissRequest = { showMultiClassDialog = false },
            title = Pieces.multiClassDialogTitleLambda,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Text(stringResource(Res.string.timetable_multi_hint), style = MaterialTheme.typography.bodySmall)
                    // The whole row and its checkbox both toggle the same id, so a tap anywhere on
                    // the row changes the selection.
                    state.classes.forEach { c ->
                        Row(Modifier.fillMaxWidth().clickable { viewModel.toggleMultiClassSelection(c.id) }, verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(c.id in state.selectedMultiClassIds, { viewModel.toggleMultiClassSelection(c.id) })
                            Text(MarathiTextUtils.formatClassDisplay(isMarathi, c.grade, c.name))
                        }
                    }
                }
            },
            confirmButton = {
                Button(onClick = { viewModel.autoGenerateMultiClass(state.selectedMultiClassIds.toList()); showMultiClassDialog = false },
                    enabled = state.selectedMultiClassIds.isNotEmpty() && !state.isGenerating, content = Pieces.generateNowButtonContentLambda)
            },
            dismissButton = { OutlinedButton(onClick = { showMultiClassDialog = false }, content = Pieces.cancelButtonContentLambda) }
        )
    }
    // The preview dialog stays open as long as pdfBytes holds the built document.
    // usePlatformDefaultWidth = false lets it fill the window.
    pdfBytes?.let { bytes ->
        val cls = state.selectedClass
        Dialog(onDismissRequest = { pdfBytes = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The share action exports the same bytes as application/pdf, using a file name built
            // from the selected class's grade and name.
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = Pieces.pdfPreviewTitleLambda,
                        navigationIcon = { IconButton(onClick = { pdfBytes = null }, content = Pieces.pdfPreviewBackIconLambda) },
                        actions = {
                            IconButton(onClick = { actions.exportBinaryFile("Timetable_${cls?.grade}_${cls?.name}.pdf", bytes, "application/pdf") },
                                content = Pieces.sharePdfIconLambda)
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = NavyDark)
                    )
                }
            ) { padding ->
                CertificateWebView("", Modifier.fillMaxSize().padding(padding), bytes, onPrint = {}, onDismiss = { pdfBytes = null })
            }
        }
    }
}

/** Shows the ViewModel's status and error messages once each. */
@Composable
internal fun TimetableMessages(viewModel: TimetableViewModel, snackbarHostState: SnackbarHostState) {
    // Reads the view model's state on its own, so it can be placed in any screen that has the view
    // model and a snackbar host.
    val state by viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    // When both messages are set, the status message is shown and both are cleared. Clearing them
    // changes the effect's keys and restarts it, which would cancel this coroutine. That is why
    // the snackbar is launched in the remembered scope, so it is not cut short.
    LaunchedEffect(state.statusMessage, state.errorMessage) {
        val message = state.statusMessage ?: state.errorMessage ?: return@LaunchedEffect
        viewModel.clearStatusMessage()
        viewModel.clearErrorMessage()
        scope.launch { snackbarHostState.showSnackbar(message) }
    }
}

/**
 * A full-width white card with rounded corners. Its content sits in a padded column with 12dp
 * between children.
 */
@Composable
internal fun TimetableCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
    }
}

/**
 * Any code other than MON to FRI, including SAT and unknown codes, gets the Saturday label.
 */
@Composable
internal fun dayLabel(day: String): String = stringResource(
    when (day) {
        "MON" -> Res.string.day_mon
        "TUE" -> Res.string.day_tue
        "WED" -> Res.string.day_wed
        "THU" -> Res.string.day_thu
        "FRI" -> Res.string.day_fri
        else -> Res.string.day_sat
    }
)

/**
 * A class's week: a row for each period (its time from the timings when [config] is given), a
 * column for each working day, and a band for each recess of the weekdays. A click on a period of a
 * day reaches [onSlotClick] when given.
 */
@Composable
internal fun TimetableGrid(
    config: TimetableConfig?,
    recesses: List<RecessItem>,
    entries: List<TimetableEntry>,
    isMarathi: Boolean,
    onSlotClick: ((String, Int) -> Unit)? = null
) {
    // Splits the comma-separated working days, trims them and keeps only codes in WEEK, in the
    // config's order. For example, "MON, TUE,SUN" gives [MON, TUE]. If nothing matches, the list
    // is empty; WEEK is used only when the config or its workingDays is null.
    val days = config?.workingDays?.split(",")?.map { it.trim() }?.filter { it in WEEK } ?: WEEK
    // Without a config, the row count is the highest period number in the entries. For example,
    // entries for periods 1 to 7 give 7. With no entries the count is 0.
    val weekdayPeriods = config?.periodsPerDay ?: entries.maxOfOrNull { it.periodNumber } ?: 0
    // Saturday falls back to the weekday count when it has no count of its own.
    val saturdayPeriods = config?.saturdayPeriodsPerDay ?: weekdayPeriods
    // The Saturday count affects the row count only when SAT is a working day. For example, with 8
    // weekday periods and 5 on Saturday, there are 8 rows, and Saturday's periods 6 to 8 show a
    // dash.
    val rows = maxOf(weekdayPeriods, if ("SAT" in days) saturdayPeriods else 0)
    // Entries are grouped by day code, and each day's list is sorted with the comparator returned
    // by the function below.
    val byDay = entries.groupBy { it.dayOfWeek }
        .mapValues { (_, list) -> list.sortedWith(TimetableScreenTimetableScreenLambdaInlinedSortedByClosure23x0x2x0x1()) }
    // Recess bands come from Monday's recesses only and are shared by every day. If two recesses
    // have the same afterPeriod, associateBy keeps the last one.
    val recessAfter = TimetableTimeUtils.filterRecessesForDay(recesses, "MON").associateBy { it.afterPeriod }
    // A width of 0dp when there is no time column lets the recess band width below add up to the
    // same width in both cases.
    val timeWidth = if (config != null) 150.dp else 0.dp
    val number = { n: Int -> if (isMarathi) MarathiTextUtils.convertToMarathiDigits(n) else n.toString() }

    // The grid can be wider than the screen. For example, six days with a time column give 40 +
    // 150 + 6 × 112 = 862dp, so the grid scrolls horizontally.
    Column(Modifier.horizontalScroll(rememberScrollState())) {
        Row {
            GridCell(stringResource(Res.string.timetable_period), 40.dp, GridHeader, bold = true)
            if (config != null) GridCell(stringResource(Res.string.timetable_time), timeWidth, GridHeader, bold = true)
            days.forEach { GridCell(dayLabel(it), 112.dp, GridHeader, bold = true) }
        }
        // With 0 rows, only the header row is drawn.
        for (period in 1..rows) {
            Row {
                GridCell(number(period), 40.dp, GridHeader, bold = true)
                // Times are always worked out with "MON", so a Saturday column shares the same
                // period times.
                if (config != null) GridCell(TimetableTimeUtils.formatPeriodWindow(config, recesses, period, "MON", isMarathi), timeWidth, Color.White)
                // Each day has its own limit. Cells past it show a dash on a grey background and
                // cannot be clicked.
                days.forEach { day ->
                    val limit = if (day == "SAT") saturdayPeriods else weekdayPeriods
                    // When no entry has this period, listOfNotNull is empty and the cell is blank,
                    // but it is still clickable when onSlotClick is given.
                    val entry = byDay[day]?.firstOrNull { it.periodNumber == period }
                    val text = if (period > limit) "—" else listOfNotNull(
                        entry?.subjectName?.let { MarathiTextUtils.getShortSubjectName(it, isMarathi) }, entry?.teacherName
                    ).joinToString("\n")
                    // A cell has the subject's short name and the teacher's name on separate
                    // lines. GridCell's two-line limit leaves room for exactly that.
                    GridCell(text, 112.dp, if (period > limit) Color(0xFFF1F5F9) else Color.White,
                        onClick = if (period > limit) null else onSlotClick?.let { click -> { click(day, period) } })
                }
            }
            // No band is drawn after the last row. The band spans the whole grid: for example, 40
            // + 150 + 5 × 112 = 750dp with five days and a time column.
            recessAfter[period]?.takeIf { period < rows }?.let { recess ->
                GridCell("${recess.label} (${number(recess.durationMinutes)})", 40.dp + timeWidth + 112.dp * days.size, RecessBand, bold = true)
            }
        }
    }
}

/**
 * Every cell has a fixed height of 44dp and shows at most two lines of text. The clickable
 * modifier is added only when onClick is given, and before the padding, so the whole cell responds
 * to a tap.
 */
@Composable
private fun GridCell(text: String, width: Dp, background: Color, bold: Boolean = false, onClick: (() -> Unit)? = null) {
    Box(
        Modifier.width(width).height(44.dp).background(background).border(0.5.dp, Color(0xFFB0BEC5))
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }.padding(4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, maxLines = 2)
    }
}
