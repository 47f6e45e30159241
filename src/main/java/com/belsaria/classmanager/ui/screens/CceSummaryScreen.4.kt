package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.Navigator

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.label_exporting
import classmanager.shared.generated.resources.menu_export_excel
import com.belsaria.classmanager.license.adRewardHandler
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import io.github.vinceglb.filekit.compose.SaverResultLauncher
import io.github.vinceglb.filekit.core.PlatformFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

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

private fun onSummarySaved(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    msgSummaryExported: String,
    file: PlatformFile?
) {
    // A null file means the user cancelled the save dialog
    if (file != null) {
        // showSnackbar suspends until the snackbar is dismissed, so it runs in the given scope
        // instead of blocking the save callback.
        scope.launch {
            snackbarHostState.showSnackbar(msgSummaryExported)
        }
    }
}

@Composable
private fun summaryTitleText(summaryTitle: String) {
    Text(text = summaryTitle, color = Color.White, fontWeight = FontWeight.Bold)
}

@Composable
private fun navigationIcon(navigator: Navigator) {
    // Remembering the lambda keyed on navigator keeps the same click handler across
    // recompositions.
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
    // Only the Loading state counts as exporting. It drives the disabled state, the click guard
    // and the spinner.
    val isExporting = exportStateOf(exportState) is CceSummeryViewModel.ExportState.Loading

    OutlinedButton(
        onClick = remember(licenseManager, isExporting, scope, viewModel, classId, semester, saver, msgExportFailedDefault) {
            {
                // The licence check comes first, so a user without the feature gets the upgrade
                // dialog and no ad or export.
                if (!licenseManager.isFeatureAvailable(ProFeature.CCE_SUMMARY_EXCEL)) {
                    setShowProExportDialog(showProExportDialog, true)
                } else {
                    // The button is also disabled while exporting, but this check still stops a
                    // second export if a click lands before recomposition applies that.
                    if (!isExporting) {
                        // The export only starts in the ad's completion callback, so the workbook
                        // is built after the interstitial is done.
                        adRewardHandler.showInterstitialAd {
                            scope.launch {
                                // A null result means the export failed, and the user gets the
                                // generic failure message instead of a save dialog.
                                val bytes = viewModel.exportToExcel(classId, semester)
                                if (bytes != null) {
                                    // The suggested file name is built from the semester; for
                                    // semester "2" it is "cce_summary_2.xlsx".
                                    saver.launch(
                                        bytes = bytes,
                                        baseName = "cce_summary_$semester",
                                        extension = "xlsx"
                                    )
                                } else {
                                    snackbarHostState.showSnackbar(msgExportFailedDefault)
                                }
                            }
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
