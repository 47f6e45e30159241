/*
 * Shows a CCE summary: subject and category grade counts from the view model, displayed as two
 * tables inside a scaffold with a top bar and a snackbar host. CceSummaryScreen collects the view
 * model's StateFlows, resolves strings and the file saver launcher, then hands plain values to
 * CceSummaryTopBar and contentBody. contentBody shows export progress and export errors, then
 * passes control to cceSummaryContent, which picks a progress view, an error text or the table
 * list. The export button checks the licence for ProFeature.CCE_SUMMARY_EXCEL and opens the
 * upgrade dialog when the feature is not available. Otherwise it calls
 * adRewardHandler.showInterstitialAd and launches the export coroutine from that callback, and the
 * saver result and export errors report back through one shared SnackbarHostState.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.header_category
import classmanager.shared.generated.resources.header_subject
import classmanager.shared.generated.resources.header_total
import classmanager.shared.generated.resources.label_exporting
import classmanager.shared.generated.resources.label_generating_excel
import classmanager.shared.generated.resources.menu_export_excel
import classmanager.shared.generated.resources.msg_cce_summary_exported_success
import classmanager.shared.generated.resources.msg_export_failed_default
import classmanager.shared.generated.resources.progress_cce_loading_marks
import classmanager.shared.generated.resources.progress_cce_summary_computing
import classmanager.shared.generated.resources.progress_please_wait
import classmanager.shared.generated.resources.title_cce_summary
import com.belsaria.classmanager.data.model.ALL_GRADES_ORDERED
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.license.adRewardHandler
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.ui.components.ProUpgradeDialog
import com.belsaria.classmanager.ui.navigation.AppScreen
import com.belsaria.classmanager.ui.navigation.toScreen
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel.CceSummaryLoadingStep
import com.belsaria.classmanager.util.rememberIsDesktop
import io.github.vinceglb.filekit.compose.SaverResultLauncher
import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher
import io.github.vinceglb.filekit.core.PlatformFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

// Grade summary table drawn inside a card, with optional total column and total row.
@Composable
fun SummaryTable(
    headers: List<String>,
    rows: Map<String, Map<String, Int>>,
    allGrades: List<String>,
    rowOrder: List<String>? = null,
    showTotalColumn: Boolean = false,
    showTotalRow: Boolean = false,
) {
    // Build row order (needed before computing column totals)
    val displayRows: List<Pair<String, Map<String, Int>>> = if (rowOrder != null) {
        // With rowOrder given, rows appear exactly in that order, and keys of rows that are not in
        // rowOrder are dropped. A key that is missing from rows still gets a row with an empty
        // map, so all its cells show dashes. Example: rowOrder [OPEN, SC] with rows holding only
        // SC gives an all-dash OPEN row, then the SC row.
        rowOrder.map { key -> key to (rows[key] ?: emptyMap()) }
    } else {
        // Without rowOrder, rows follow the map's own iteration order.
        rows.entries.map { (key, vals) -> key to vals }
    }

    // Column totals across the display rows
    val colTotals: Map<String, Int> = if (showTotalRow) {
        // For every display row, this adds each grade's count to the running total, and a missing
        // grade counts as 0. Example: grades [A1, B1] with rows {A1=2} and {A1=3, B1=1} give A1=5
        // and B1=1. Only grades in allGrades are summed, so map keys outside allGrades never reach
        // the totals row.
        val totals = LinkedHashMap<String, Int>()
        displayRows.forEach { (_, vals: Map<String, Int>) ->
            allGrades.forEach { grade -> totals[grade] = (totals[grade] ?: 0) + (vals[grade] ?: 0) }
        }
        totals
    } else emptyMap()
    // Grand total of all column totals, shown in the bottom-right cell when both totals are on
    // (5+1=6 in the example above). It is 0 when showTotalRow is false, because colTotals is then
    // empty.
    val subTotal = colTotals.values.sum()

    // Resolved once here, so the header's total column and the totals row share the same label.
    val totalLabel = stringResource(Res.string.header_total)
    Card(
        shape                = RoundedCornerShape(12.dp),
        colors               = CardDefaults.cardColors(containerColor = Color.White),
        border               = BorderStroke(1.dp, Color(0xFFCBD5E1)),
        elevation            = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // The first header only labels the row-key column. Every later header text is used as a
        // key into each row's map, so header texts must match the map keys exactly, or the cells
        // show dashes.
        val numericCols = headers.drop(1)  // all columns after "Grade"

        // Header
        Row(
            modifier              = Modifier.fillMaxWidth()
                                        .background(Color(0xFFF7F7F7))
                                        .padding(6.dp, 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The first column gets weight 1.5 and start alignment, and the other columns get
            // weight 1 and centre alignment. Data rows and the totals row use the same weights, so
            // the cells line up under their headers.
            headers.forEachIndexed { idx, h ->
                Text(
                    text       = h,
                    style      = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp),
                    color      = Color(0xFF37474F),
                    textAlign  = if (idx == 0) TextAlign.Start else TextAlign.Center,
                    modifier   = Modifier.weight(if (idx == 0) 1.5f else 1f)
                                         .padding(horizontal = 6.dp),
                )
            }
            // The header, each data row and the totals row each add their own total cell under the
            // same flag, which keeps the number of columns equal in every row.
            if (showTotalColumn) {
                Text(
                    text       = totalLabel,
                    style      = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp),
                    color      = Color(0xFF37474F),
                    textAlign  = TextAlign.Center,
                    modifier   = Modifier.weight(1f).padding(horizontal = 6.dp),
                )
            }
        }
        Divider()

        // Data rows — compute string values inside composable scope
        displayRows.forEachIndexed { rowIdx, (label, vals) ->
            val rowBg = if (rowIdx % 2 == 0) Color.White else Color(0xFFF0F5F5)
            Row(
                modifier              = Modifier.fillMaxWidth()
                                            .background(rowBg)
                                            .padding(6.dp, 7.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                // Label
                Text(
                    text      = label,
                    style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                    color     = Color(0xFF37474F),
                    modifier  = Modifier.weight(1.5f).padding(horizontal = 6.dp),
                )
                // Value cells — format at composable scope for safe lambda capture
                numericCols.forEach { col ->
                    val value    = vals[col] ?: 0
                    // A count of zero or below, including a missing key, prints an en-dash in a
                    // paler colour instead of a number. Example: {A1=0} shows a pale dash under
                    // A1, and {A1=4} shows a dark 4.
                    val cellText = if (value > 0) value.toString() else "–"  // – en-dash
                    val color    = if (value > 0) Color(0xFF37474F) else Color(0xFFCFCFCF)
                    Text(
                        text      = cellText,
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                        color     = color,
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
                // Row total
                if (showTotalColumn) {
                    // The row total sums only the numeric header columns, so map entries whose key
                    // is not a header are ignored. Unlike the single cells, a total that is not
                    // positive prints "0" instead of a dash.
                    val rowTotal = numericCols.sumOf { vals[it] ?: 0 }
                    Text(
                        text      = if (rowTotal > 0) rowTotal.toString() else "0",
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                        color     = Color(0xFF37474F),
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
            }
            // An inset divider follows every data row, the last one included, before the totals
            // row or the end of the card.
            Divider(Modifier.padding(horizontal = 6.dp), color = Color(0xFFEEEEEE))
        }

        // Totals row
        if (showTotalRow) {
            // The totals row uses the same background and padding as the header, which sets it
            // apart from the alternating data rows.
            Row(
                modifier              = Modifier.fillMaxWidth()
                                            .background(Color(0xFFF7F7F7))
                                            .padding(6.dp, 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                Text(
                    text      = totalLabel,
                    style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold),
                    color     = Color(0xFF37474F),
                    modifier  = Modifier.weight(1.5f).padding(horizontal = 6.dp),
                )
                // The totals cells follow allGrades, not numericCols. They line up with the header
                // only when the headers are one label followed by allGrades, as both callers in
                // CceSummaryListContent build them.
                allGrades.forEach { grade ->
                    Text(
                        text      = (colTotals[grade] ?: 0).toString(),
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold),
                        color     = Color(0xFF37474F),
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
                // The grand total sits under the total column, so this cell is only drawn when
                // that column exists.
                if (showTotalColumn) {
                    Text(
                        text      = subTotal.toString(),
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold),
                        color     = Color(0xFF37474F),
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
            }
        }

    }
}

/**
 * Puts content under a bold title inside a rounded, elevated white card. Each card fills the width
 * and keeps a 12dp gap below it when cards are stacked.
 */
@Composable
private fun SectionCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        shape     = RoundedCornerShape(16.dp),
        colors    = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        modifier  = Modifier.fillMaxWidth().padding(bottom = 12.dp),
    ) {
        Column(Modifier.padding(12.dp)) {

            Text(
                title,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                color = Color(0xFF0E8080),
                modifier = Modifier.padding(bottom = 8.dp)
            )

            content()
        }
    }
}

/**
 * Main Screen Composable
 */
@Composable
fun CceSummaryScreen(classId: Long, semester: String, viewModel: CceSummeryViewModel) {
        // currentOrThrow throws if this screen is composed outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow

        // Each of these six collectAsState calls turns a view-model flow into Compose State, so a
        // change to any of them recomposes the screen.
        val subjectSummary = viewModel.subjectSummary.collectAsState()
        val categorySummary = viewModel.categorySummary.collectAsState()
        val isLoading = viewModel.isLoading.collectAsState()
        val loadingStep = viewModel.loadingStep.collectAsState()
        val error = viewModel.error.collectAsState()
        val exportState = viewModel.exportState.collectAsState()

        // Use the canonical grade scale.
        val allGrades = ALL_GRADES_ORDERED

        // Standard order: OPEN, OBC, SBC, SC, ST, VJ-NT, NTB, NTC, NTD, N/A
        val preferredCategoryOrder = listOf("OPEN", "OBC", "SBC", "SC", "ST", "VJ-NT", "NTB", "NTC", "NTD", "N/A")
        // The display list takes the preferred categories first, then any other summary keys in
        // map order, with duplicates removed. Categories that are not in the summary are filtered
        // out. Example: keys {SC, X, OPEN} give [OPEN, SC, X].
        val allCategoriesInSummary = categorySummary.value.keys

        // Final categories list: Ordered first, then any others that aren't in the standard list
        val allCategoriesToDisplay = (preferredCategoryOrder + allCategoriesInSummary)
            .distinct()
            .filter { it in categorySummary.value }


        // This scope belongs to the composition, so coroutines launched from button clicks or
        // saver callbacks are cancelled when the screen leaves composition.
        val scope = rememberCoroutineScope()
        // One remembered host is shared by the scaffold, the saver callback, the export click and
        // the error effect, so all their messages appear in the same place.
        val snackbarHostState = remember { SnackbarHostState() }
        // Pro Licensing
        val licenseManager = remember { getLicenseManager() }
        // Set to true by the export button when the licence lacks the feature. Cleared by
        // dismissing the dialog or by navigateToActivation.
        val showProExportDialog = remember { mutableStateOf(false) }

        // stringResource can only be called during composition, so the messages are resolved here
        // and passed as plain strings into the callbacks and coroutines.
        val msgSummaryExported = stringResource(Res.string.msg_cce_summary_exported_success)
        val msgExportFailedDefault = stringResource(Res.string.msg_export_failed_default)

        // Remembered so the saver launcher gets a stable callback. It is rebuilt only when the
        // scope or the success message changes.
        val onExport: (PlatformFile?) -> Unit = remember(scope, msgSummaryExported) { { file -> onSummarySaved(scope, snackbarHostState, msgSummaryExported, file) } }
        // The launcher is passed down to the export coroutine, and whatever file the user picks
        // comes back through onExport.
        val saver = rememberFileSaverLauncher(onResult = onExport)


        // On desktop the content uses 24dp of side padding instead of 12dp.
        val isDesktop = rememberIsDesktop()

        val summaryTitle = stringResource(Res.string.title_cce_summary)
        // The scaffold's padding values are forwarded to contentBody, so the body does not draw
        // under the top bar.
        androidx.compose.material3.Scaffold(
                topBar = { CceSummaryTopBar(summaryTitle, navigator, licenseManager, scope, viewModel, classId, semester, saver, msgExportFailedDefault, exportState, showProExportDialog, snackbarHostState) },
                snackbarHost = { CceSummarySnackbarHost(snackbarHostState) },
                containerColor = Color(0xFFF1F5F9)
            ) { paddingValues ->

            contentBody(isDesktop, viewModel, exportState.value, snackbarHostState, isLoading.value, allGrades, subjectSummary.value, categorySummary.value, allCategoriesToDisplay, loadingStep.value, error.value, paddingValues)

        }
        // The dialog is declared after the Scaffold, so it appears above the whole screen while
        // the flag is true.
        if (showProExportDialog.value) {
            ProUpgradeDialog(
                title = "Pro Feature / प्रो वैशिष्ट्य",
                message = "CCE सारांश एक्सेलमध्ये निर्यात करणे हे प्रो वैशिष्ट्य आहे. कृपया हे वैशिष्ट्य वापरण्यासाठी प्रो सक्रिय करा.\n\nExporting CCE Summary to Excel is a Pro feature. Please activate Pro to continue.",
                onDismiss = { showProExportDialog.value = false },
                onUpgrade = { navigateToActivation(navigator, showProExportDialog) }
            )
        }
}

/**
 * A single bold, centred cell text in the given colour, with small horizontal and vertical
 * padding.
 */
@Composable
private fun summaryTableCellContent(text: String, gradeTextColor: Color) {
    Text(
        text = text,
        color = gradeTextColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
    )
}

/**
 * Callback for the file saver result.
 */
private fun onSummarySaved(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    msgSummaryExported: String,
    file: PlatformFile?
) {
    // A null file means the user cancelled the save dialog
    if (file != null) {
        // The closure gets the snackbar host and the success message. Nothing is launched when the
        // file is null.
        scope.launch(block = CceSummaryScreenCceSummaryScreenSaverClosure1x1x1(snackbarHostState, msgSummaryExported))
    }
}

/**
 * Bold white title text for the top app bar.
 */
@Composable
private fun summaryTitleText(summaryTitle: String) {
    Text(text = summaryTitle, color = Color.White, fontWeight = FontWeight.Bold)
}

/**
 * Back button that pops the current screen. The click lambda is remembered per navigator, so it is
 * not rebuilt on every recomposition.
 */
@Composable
private fun navigationIcon(navigator: Navigator) {
    IconButton(
        onClick = remember(navigator) { { navigator.pop() } },
        content = {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color.White
            )
        }
    )
}

/**
 * The export button in the top bar. It shows a spinner with a label while an export runs, and an
 * icon with a label otherwise.
 */
@Composable
private fun RowScope.topBarActions(
    licenseManager: ILicenseManager,
    scope: CoroutineScope,
    viewModel: CceSummeryViewModel,
    classId: Long,
    semester: String,
    saver: SaverResultLauncher,
    msgExportFailedDefault: String,
    exportState: State<out CceSummeryViewModel.ExportState>,
    showProExportDialog: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState
) {
    // Read from exportState on each recomposition. It drives the button's enabled flag, the guard
    // inside the click handler and the button content.
    val isExporting = exportState.value is CceSummeryViewModel.ExportState.Loading

    OutlinedButton(
        onClick = remember(licenseManager, isExporting, scope, viewModel, classId, semester, saver, msgExportFailedDefault) {
            {
                // The licence is checked on every click, before the busy check. A user without the
                // feature always gets the upgrade dialog, even while an export is running.
                if (!licenseManager.isFeatureAvailable(ProFeature.CCE_SUMMARY_EXCEL)) {
                    showProExportDialog.value = true
                } else {
                    // isExporting is one of the remember keys, so the click lambda is rebuilt
                    // whenever the export state flips. Together with enabled, this stops a second
                    // export from starting while one is loading.
                    if (!isExporting) {
                        // The export coroutine only starts from inside the showInterstitialAd
                        // callback. If that callback never runs, no export happens. The launched
                        // closure gets the view model, class id, semester, saver launcher,
                        // snackbar host and failure message.
                        adRewardHandler.showInterstitialAd {
                            scope.launch(block = CceSummaryScreenCceSummaryScreenClosure1x3x1x1x1x1(viewModel, classId, semester, saver, snackbarHostState, msgExportFailedDefault))
                        }
                    }
                }
            }
        },
        modifier = Modifier.padding(end = 8.dp),
        enabled = !isExporting, // Disable clicking while exporting
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = Color.White,
            disabledContentColor = Color.White.copy(alpha = 0.5f)
        ),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.6f))
    ) {
        // The spinner and the "exporting" label replace the icon and the export label for as long
        // as exportState is Loading.
        if (isExporting) {
            // SHOW LOADING SPINNER
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(4.dp))
            Text(stringResource(Res.string.label_exporting), color = Color.White, fontSize = 12.sp)
        } else {
            // SHOW NORMAL EXPORT BUTTON
            Icon(
                Icons.Filled.FileDownload,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
            Spacer(Modifier.width(4.dp))
            val resource = stringResource(Res.string.menu_export_excel)
            Text(resource, color = Color.White, fontSize = 12.sp)
        }
    }
}

// Top app bar of the CCE summary screen: title, back navigation and export actions.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CceSummaryTopBar(
    summaryTitle: String,
    navigator: Navigator,
    licenseManager: ILicenseManager,
    scope: CoroutineScope,
    viewModel: CceSummeryViewModel,
    classId: Long,
    semester: String,
    saver: SaverResultLauncher,
    msgExportFailedDefault: String,
    exportState: State<CceSummeryViewModel.ExportState>,
    showProExportDialog: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState
) {
    // The top bar holds the title, the back icon and the export action, with white content on a
    // solid bar colour.
    TopAppBar(
        title = { summaryTitleText(summaryTitle) },
        navigationIcon = { navigationIcon(navigator) },
        actions = {
            topBarActions(
                licenseManager,
                scope,
                viewModel,
                classId,
                semester,
                saver,
                msgExportFailedDefault,
                exportState,
                showProExportDialog,
                snackbarHostState
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color(0xFF0D47A1),
            navigationIconContentColor = Color.White,
            titleContentColor = Color.White,
            actionIconContentColor = Color.White
        )
    )
}

/**
 * Shows the shared snackbar host in the scaffold's snackbar slot.
 */
@Composable
private fun CceSummarySnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(snackbarHostState)
}

/**
 * Adds four list items in a fixed order: the `lambda-2` item, the subject table, the `lambda-3`
 * item and the category table. The subject table keeps the map's order and has no totals. The
 * category table follows allCategoriesToDisplay and adds a totals row.
 */
private fun LazyListScope.CceSummaryListContent(
    allGrades: List<String>,
    subjectSummaryState: Map<String, Map<String, Int>>,
    allCategoriesToDisplay: List<String>,
    categorySummaryState: Map<String, Map<String, Int>>
) {
    item(content = ComposableSingletonsCceSummaryScreen.`lambda-2`)
    item {
        // Boxed table
        Row(modifier = Modifier.fillMaxWidth()) {
            // The header is the subject label followed by the grade keys, which keeps the header
            // and the totals alignment rule in SummaryTable consistent.
            SummaryTable(
                headers = listOf(stringResource(Res.string.header_subject)) + allGrades,
                rows = subjectSummaryState,
                allGrades = allGrades,
            )
        }
    }
    item(content = ComposableSingletonsCceSummaryScreen.`lambda-3`)
    item {
        // Boxed table
        Row(modifier = Modifier.fillMaxWidth()) {
            // Passing rowOrder means categories appear in the preferred order, and only categories
            // that are in the summary are shown.
            SummaryTable(
                headers = listOf(stringResource(Res.string.header_category)) + allGrades,
                rows = categorySummaryState,
                allGrades = allGrades,
                rowOrder = allCategoriesToDisplay,
                showTotalRow = true
            )
        }
    }
}

/**
 * Applies the scaffold padding and a side padding that depends on isDesktop. It then shows export
 * feedback, a thin loading bar and the main content, stacked in that order.
 */
@Composable
private fun contentBody(
    isDesktop: Boolean,
    viewModel: CceSummeryViewModel,
    exportState: CceSummeryViewModel.ExportState,
    snackbarHostState: SnackbarHostState,
    isLoading: Boolean,
    allGrades: List<String>,
    subjectSummary: Map<String, Map<String, Int>>,
    categorySummary: Map<String, Map<String, Int>>,
    allCategoriesToDisplay: List<String>,
    loadingStep: CceSummaryLoadingStep?,
    error: String?,
    paddingValues: PaddingValues
) {
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = if (isDesktop) 24.dp else 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Loading shows an inline spinner row above the content. Error starts a one-time
                // effect. Success is cleared at once. Any other state draws nothing here.
                when (val state = exportState) {
                    is CceSummeryViewModel.ExportState.Loading -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            Spacer(Modifier.width(8.dp))
                            Text(stringResource(Res.string.label_generating_excel))
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    is CceSummeryViewModel.ExportState.Error -> {
                        // The effect is keyed on this Error value, so it runs once per distinct
                        // error and does not run again on each recomposition. A different Error
                        // value restarts it. The closure gets the snackbar host, the error state
                        // and the view model.
                        LaunchedEffect(key1 = state, block = CceSummaryScreenCceSummaryScreenClosure3x1x1x2x1(snackbarHostState, state, viewModel))
                    }

                    is CceSummeryViewModel.ExportState.Success -> {
                        // No UI is drawn for Success here. The state is handed back to the view
                        // model right away.
                        viewModel.clearExportState()
                    }

                    else -> {}
                }

                // This thin bar is added on top of the centred progress view that
                // cceSummaryContent shows for the same flag.
                if (isLoading) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp),
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
                    )
                }

                // The Box supplies the BoxScope that cceSummaryContent needs to centre its
                // progress view and its error text.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    cceSummaryContent(
                        isLoading = isLoading,
                        allGrades = allGrades,
                        subjectSummary = subjectSummary,
                        categorySummary = categorySummary,
                        allCategoriesToDisplay = allCategoriesToDisplay,
                        loadingStep = loadingStep,
                        error = error
                    )
                }
            }

        }
}

@Composable
private fun BoxScope.cceSummaryContent(
    isLoading: Boolean,
    allGrades: List<String>,
    subjectSummary: Map<String, Map<String, Int>>,
    categorySummary: Map<String, Map<String, Int>>,
    allCategoriesToDisplay: List<String>,
    loadingStep: CceSummaryLoadingStep?,
    error: String?
) {
    // Loading takes priority over error, and error takes priority over the tables. An error set
    // during loading stays hidden until isLoading turns false.
    when {
        isLoading -> {
            // Each loading step maps to its own message, and a null step falls back to a generic
            // "please wait" message.
            val progressMessage = when (loadingStep) {
                CceSummaryLoadingStep.FETCHING_DATA ->
                    stringResource(Res.string.progress_cce_loading_marks)
                CceSummaryLoadingStep.COMPUTING_SUMMARY ->
                    stringResource(Res.string.progress_cce_summary_computing)
                null -> stringResource(Res.string.progress_please_wait)
            }
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(24.dp)
                    .widthIn(max = 340.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(6.dp),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f),
                    strokeCap = StrokeCap.Round
                )
                Text(
                    text = progressMessage,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // The error text is shown centred, in the theme's error colour, in place of the tables.
        error != null -> {
            Text(
                text = error,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.error
            )
        }
        else -> {
            // A LazyColumn is used so the two tables and their items can scroll when they are
            // taller than the screen, with 24dp between items.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                CceSummaryListContent(
                    allGrades = allGrades,
                    subjectSummaryState = subjectSummary,
                    allCategoriesToDisplay = allCategoriesToDisplay,
                    categorySummaryState = categorySummary
                )
            }
        }
    }
}

/**
 * Closes the dialog before pushing the activation screen, so it is not still open when the user
 * navigates back.
 */
private fun navigateToActivation(
    navigator: Navigator,
    showProExportDialog: MutableState<Boolean>
) {
    showProExportDialog.value = false
    navigator.push(AppScreen.Activation.toScreen())
}
