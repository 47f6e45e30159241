package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.header_category
import classmanager.shared.generated.resources.header_subject
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import io.github.vinceglb.filekit.compose.SaverResultLauncher
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.stringResource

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
    exportState: State<*>,
    showProExportDialog: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState
) {
    TopAppBar(
        title = { CceSummaryTopBarTitle(summaryTitle) },
        navigationIcon = { CceSummaryTopBarNavigationIcon(navigator) },
        actions = {
            CceSummaryTopBarActions(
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

@Composable
private fun CceSummarySnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(snackbarHostState)
}

/**
 * Adds four items in a fixed order: spacer, subject table, spacer, category table.
 */
private fun LazyListScope.CceSummaryListContent(
    allGrades: List<String>,
    subjectSummaryState: State<Map<String, Map<String, Int>>>,
    allCategoriesToDisplay: List<String>,
    categorySummaryState: State<Map<String, Map<String, Int>>>
) {
    item { Spacer(Modifier.height(4.dp)) }
    // Each table sits in its own horizontal scroll, so a wide grade list scrolls one table without
    // moving the other or the page.
    item {
        // Boxed table
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            // Headers are the first-column label followed by one column per grade, so their count
            // is allGrades.size + 1; grades A, B, C give 4 headers.
            SummaryTable(
                headers = listOf(stringResource(Res.string.header_subject)) + allGrades,
                summaryState = subjectSummaryState.value,
                allGrades = allGrades,
                isFirstColumnSticky = true
            )
        }
    }
    item { Spacer(Modifier.height(4.dp)) }
    item {
        // Boxed table
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            // Same header rule as the subject table, but rows follow allCategoriesToDisplay and a
            // grand-total row is appended.
            SummaryTable(
                headers = listOf(stringResource(Res.string.header_category)) + allGrades,
                summaryState = categorySummaryState.value,
                allGrades = allGrades,
                categories = allCategoriesToDisplay,
                isFirstColumnSticky = true,
                showGrandTotalRow = true
            )
        }
    }
}
