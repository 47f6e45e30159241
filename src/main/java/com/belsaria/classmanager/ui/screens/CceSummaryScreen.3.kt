package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_cce_summary_exported_success
import classmanager.shared.generated.resources.msg_export_failed_default
import classmanager.shared.generated.resources.title_cce_summary
import com.belsaria.classmanager.data.model.ALL_GRADES_ORDERED
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.ui.components.ProUpgradeDialog
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import com.belsaria.classmanager.util.rememberIsDesktop
import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher
import io.github.vinceglb.filekit.core.PlatformFile
import org.jetbrains.compose.resources.stringResource

/**
 * Main Screen Composable
 */
@Composable
fun CceSummaryScreen(classId: Long, semester: String, viewModel: CceSummeryViewModel) {
        val navigator = LocalNavigator.currentOrThrow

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
        // Keys present in the summary decide what is shown. Below, distinct keeps the first
        // occurrence, so preferred entries hold their standard position and unknown keys follow in
        // map order. The filter then drops preferred entries with no data. Keys {SC, X, OPEN} give
        // [OPEN, SC, X], and an empty summary gives an empty list.
        val allCategoriesInSummary = categorySummary.value.keys

        // Final categories list: Ordered first, then any others that aren't in the standard list
        val allCategoriesToDisplay = (preferredCategoryOrder + allCategoriesInSummary)
            .distinct()
            .filter { it in categorySummary.value }


        val scope = rememberCoroutineScope()
        val snackbarHostState = remember { SnackbarHostState() }
        // Pro Licensing
        val licenseManager = remember { getLicenseManager() }
        // The upgrade dialog below is shown only while this is true, and dismissing it sets it
        // back to false.
        val showProExportDialog = remember { mutableStateOf(false) }

        // stringResource is composable, so messages are resolved here during composition and
        // passed as plain strings to callbacks that run outside it.
        val msgSummaryExported = stringResource(Res.string.msg_cce_summary_exported_success)
        val msgExportFailedDefault = stringResource(Res.string.msg_export_failed_default)

        // Keyed on scope and the success message so a changed locale rebuilds the callback.
        // snackbarHostState comes from remember and stays the same instance.
        val onExport: (PlatformFile) -> Unit = remember(scope, msgSummaryExported) { { file -> exportPickedFile(scope, snackbarHostState, msgSummaryExported, file) } }
        val saver = rememberFileSaverLauncher(onResult = onExport)


        val isDesktop = rememberIsDesktop()

        val summaryTitle = stringResource(Res.string.title_cce_summary)
        androidx.compose.material3.Scaffold(
                topBar = { topBarContent(summaryTitle, navigator, licenseManager, scope, viewModel, classId, semester, saver, msgExportFailedDefault, exportState, showProExportDialog, snackbarHostState) },
                snackbarHost = { snackbarHostContent(snackbarHostState) },
                containerColor = Color(0xFFF1F5F9)
            ) { paddingValues ->

            contentBody(isDesktop, viewModel, exportState, snackbarHostState, isLoading, allGrades, subjectSummary, categorySummary, allCategoriesToDisplay, loadingStep, error, paddingValues)

        }
        if (showProExportDialog.value) {
            ProUpgradeDialog(
                title = "Pro Feature / प्रो वैशिष्ट्य",
                message = "CCE सारांश एक्सेलमध्ये निर्यात करणे हे प्रो वैशिष्ट्य आहे. कृपया हे वैशिष्ट्य वापरण्यासाठी प्रो सक्रिय करा.\n\nExporting CCE Summary to Excel is a Pro feature. Please activate Pro to continue.",
                onDismiss = { showProExportDialog.value = false },
                onUpgrade = { navigateToProUpgrade(navigator, showProExportDialog) }
            )
        }
}
