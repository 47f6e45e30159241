package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.window.core.layout.WindowWidthSizeClass
import cafe.adriel.voyager.navigator.Navigator
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.label_generating_excel
import classmanager.shared.generated.resources.progress_cce_loading_marks
import classmanager.shared.generated.resources.progress_cce_summary_computing
import classmanager.shared.generated.resources.progress_please_wait
import com.belsaria.classmanager.ui.navigation.AppScreen
import com.belsaria.classmanager.ui.navigation.toScreen
import com.belsaria.classmanager.ui.viewmodels.CachedGradesViewModel
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel.CceSummaryLoadingStep
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

@Composable
fun CceSummaryScreen(
    classId: Long,
    semester: String,
    viewModel: CceSummeryViewModel
) {
    val cachedGradesViewModel: CachedGradesViewModel = koinInject()
    // Only an EXPANDED width class counts as desktop, and it gets the wider 24.dp side padding
    // instead of 12.dp.
    val isDesktop = currentWindowAdaptiveInfo().windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.EXPANDED

    // The grade flow is requested per class and semester. Collection pauses when the lifecycle
    // drops below STARTED.
    val allGrades by cachedGradesViewModel.getGradesForClassAndSemester(
        classId,
        semester
    ).collectAsStateWithLifecycle()

    val subjectSummary by viewModel.subjectSummary.collectAsStateWithLifecycle()
    val categorySummary by viewModel.categorySummary.collectAsStateWithLifecycle()
    val loadingStep by viewModel.calculationLoadingStep.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val exportState by viewModel.exportState.collectAsStateWithLifecycle()
    // Category names are derived only when grades exist, and this runs again on every
    // recomposition. With no grades, the list stays empty and no call is made.
    val allCategoriesToDisplay = if (allGrades.isNotEmpty()) {
        viewModel.getAllGradeNamesFor(allGrades, semester)
    } else {
        emptyList()
    }

    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { paddingValues ->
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
                        // Keyed on the Error instance, so recompositions that keep the same error
                        // never show the snackbar twice. A new Error object starts a fresh effect,
                        // and the running one is cancelled.
                        LaunchedEffect(key1 = state) {
                            cceErrorEffect(snackbarHostState, state, viewModel)
                        }
                    }

                    is CceSummeryViewModel.ExportState.Success -> {
                        // Success has no view of its own. The export state is reset during
                        // composition, so on the next recomposition this branch falls through to
                        // the empty case.
                        viewModel.clearExportState()
                    }

                    else -> {}
                }

                // This thin top bar appears alongside the centred progress block in
                // cceSummaryContent, so both show while loading.
                if (isLoading) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp),
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
                    )
                }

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
}

private suspend fun cceErrorEffect(
    snackbarHostState: SnackbarHostState,
    exportState: CceSummeryViewModel.ExportState,
    viewModel: CceSummeryViewModel
) {
    // The cast holds because the only caller is the Error branch. Any other ExportState would
    // throw ClassCastException here.
    val error = (exportState as CceSummeryViewModel.ExportState.Error).message
    snackbarHostState.showSnackbar(
        message = error,
        duration = SnackbarDuration.Long
    )
    // This runs only after showSnackbar returns, which is when the snackbar is dismissed or its
    // Long duration ends. If the effect is cancelled first, this line is not reached and the state
    // stays Error.
    viewModel.clearExportState()
}

@Composable
private fun BoxScope.cceSummaryContent(
    isLoading: Boolean,
    allGrades: List<CachedGrade>,
    subjectSummary: List<SubjectGpaSummary>,
    categorySummary: Map<String, List<CategoryGpaSummary>>,
    allCategoriesToDisplay: List<String>,
    loadingStep: CceSummaryLoadingStep?,
    error: String?
) {
    // Branch order sets precedence: loading wins over error, and error wins over the list. An
    // error left from an earlier run stays hidden while a new load is in progress.
    when {
        isLoading -> {
            // A null step means loading has started without a specific phase, so the generic wait
            // text is shown.
            val progressMessage = when (loadingStep) {
                CceSummaryLoadingStep.FETCHING_DATA ->
                    stringResource(Res.string.progress_cce_loading_marks)
                CceSummaryLoadingStep.COMPUTING_SUMMARY ->
                    stringResource(Res.string.progress_cce_summary_computing)
                null -> stringResource(Res.string.progress_please_wait)
            }
            // The 340.dp cap keeps the progress bar and message narrow and centred on wide
            // windows.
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
        error != null -> {
            Text(
                text = error,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.error
            )
        }
        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // this passes the LazyListScope, so the helper can add items directly to this
                // list.
                populateSummaryList(
                    allGrades = allGrades,
                    subjectSummary = subjectSummary,
                    allCategoriesToDisplay = allCategoriesToDisplay,
                    categorySummary = categorySummary,
                    scope = this
                )
            }
        }
    }
}

private fun navigateToActivation(
    navigator: Navigator,
    showProExportDialog: MutableState<Boolean>
) {
    // The dialog flag is cleared before the push, so the dialog is not still open when this screen
    // is shown again.
    showProExportDialog.value = false
    navigator.push(AppScreen.Activation.toScreen())
}
