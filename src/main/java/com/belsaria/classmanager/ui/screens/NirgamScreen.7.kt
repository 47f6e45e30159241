/*
 * Lays out the body of the Nirgam certificate screen and handles the activation buttons of its two
 * dialogs. NirgamScreenContent takes state holders from its caller and passes each one unchanged
 * to buildNirgamList, which fills the lazy list. Because the same MutableState objects are shared,
 * any value the list items write is read by the caller on the next recomposition. The two click
 * handlers first clear their dialog state and then push the activation screen. When the navigator
 * is null, they still close the dialog but do not navigate.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.format_nirgam_class
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.navigation.toScreen
import org.jetbrains.compose.resources.stringResource

// Scaffold body of the Nirgam screen: a page header on desktop, then the
// certificate form as a lazy list.
@Composable
private fun NirgamScreenContent(
    isDesktop: Boolean,
    classDisplayString: String,
    onNavigateBack: () -> Unit,
    studentListUiState: androidx.compose.runtime.State<com.belsaria.classmanager.ui.viewmodels.StudentListUiState>,
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    isSelectedStudentPromoted: Boolean,
    classId: Long,
    certificateReason: androidx.compose.runtime.MutableState<String>,
    schoolState: androidx.compose.runtime.State<com.belsaria.classmanager.ui.viewmodels.SchoolUiState>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    licenseManager: com.belsaria.classmanager.license.ILicenseManager,
    msgSchoolInfoNotAvailable: String,
    admissionInfoRepository: com.belsaria.classmanager.data.repository.AdmissionInfoRepository,
    pdfGenerator: com.belsaria.classmanager.util.PdfGenerator,
    msgProFeatureActivate: String,
    batchPdfService: BatchPdfService,
    certificateLanguageIsMarathi: androidx.compose.runtime.MutableState<Boolean>,
    selectedStudent: androidx.compose.runtime.MutableState<com.belsaria.classmanager.domain.model.Student?>,
    selectedStudentsSet: androidx.compose.runtime.MutableState<Set<Long>>,
    selectionMode: androidx.compose.runtime.MutableState<Boolean>,
    showProBatchDialog: androidx.compose.runtime.MutableState<Boolean>,
    studentDropdownExpanded: androidx.compose.runtime.MutableState<Boolean>,
    issueDate: androidx.compose.runtime.MutableState<String>,
    issuePlace: androidx.compose.runtime.MutableState<String>,
    isGeneratingPdf: androidx.compose.runtime.MutableState<Boolean>,
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
    requiredPointsForAd: androidx.compose.runtime.MutableState<Int?>,
    nirgamHtml: androidx.compose.runtime.MutableState<String?>,
    nirgamPdfBytes: androidx.compose.runtime.MutableState<ByteArray?>,
    showBrowserPreview: androidx.compose.runtime.MutableState<Boolean>,
    pendingPdfAction: androidx.compose.runtime.MutableState<(() -> Unit)?>,
    showAdRewardDialog: androidx.compose.runtime.MutableState<Boolean>,
    isBatchGenerating: androidx.compose.runtime.MutableState<Boolean>,
    batchTotalStudents: androidx.compose.runtime.MutableState<Int>,
    batchCurrentProgress: androidx.compose.runtime.MutableState<Int>,
    paddingValues: androidx.compose.foundation.layout.PaddingValues
) {
    // The scaffold's paddingValues go on this outer Column, so both the header and the list sit
    // inside the insets the caller supplies.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the desktop layout draws the inline header with its back action. On other layouts
        // this body shows no title or back control, so onNavigateBack is used only here.
        if (isDesktop) {
            // The title comes from the format_nirgam_class resource, with classDisplayString
            // filled in as its argument.
            InlinePageHeader(
                title = stringResource(Res.string.format_nirgam_class, classDisplayString),
                onBack = onNavigateBack
            )
        }

        // Padding depends on layout: desktop uses 24dp horizontal and 8dp vertical, and other
        // layouts use 16dp on both axes. Items are 16dp apart and centred. Because the list
        // follows the header in the Column, fillMaxSize here takes the height that is left.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = if (isDesktop) 24.dp else 16.dp,
                    vertical = if (isDesktop) 8.dp else 16.dp
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // buildNirgamList gets this LazyListScope as scope, so the items it declares are added
            // to this list. All other arguments are forwarded exactly as received. isDesktop,
            // onNavigateBack and paddingValues are not passed, so the items cannot change based on
            // layout.
            buildNirgamList(
                isSelectedStudentPromoted = isSelectedStudentPromoted,
                certificateLanguageIsMarathi = certificateLanguageIsMarathi,
                isProActivated = isProActivated,
                pointsManager = pointsManager,
                studentListUiState = studentListUiState,
                selectedStudent = selectedStudent,
                selectedStudentsSet = selectedStudentsSet,
                selectionMode = selectionMode,
                showProBatchDialog = showProBatchDialog,
                studentDropdownExpanded = studentDropdownExpanded,
                classId = classId,
                certificateReason = certificateReason,
                issueDate = issueDate,
                issuePlace = issuePlace,
                coroutineScope = coroutineScope,
                licenseManager = licenseManager,
                classDisplayString = classDisplayString,
                schoolState = schoolState,
                msgSchoolInfoNotAvailable = msgSchoolInfoNotAvailable,
                admissionInfoRepository = admissionInfoRepository,
                pdfGenerator = pdfGenerator,
                msgProFeatureActivate = msgProFeatureActivate,
                isGeneratingPdf = isGeneratingPdf,
                snackbarHostState = snackbarHostState,
                requiredPointsForAd = requiredPointsForAd,
                nirgamHtml = nirgamHtml,
                nirgamPdfBytes = nirgamPdfBytes,
                showBrowserPreview = showBrowserPreview,
                pendingPdfAction = pendingPdfAction,
                showAdRewardDialog = showAdRewardDialog,
                batchPdfService = batchPdfService,
                isBatchGenerating = isBatchGenerating,
                batchTotalStudents = batchTotalStudents,
                batchCurrentProgress = batchCurrentProgress,
                scope = this
            )
        }
    }
}

// Closes the pro batch dialog and opens the activation screen.
private fun proBatchDialogActivateClick(navigator: cafe.adriel.voyager.navigator.Navigator?, showProBatchDialog: androidx.compose.runtime.MutableState<Boolean>) {
    // The flag is cleared before navigating, so the dialog is already hidden if the user later
    // comes back to this screen.
    showProBatchDialog.value = false
    // A null navigator makes this push a no-op, and the only effect left is that the dialog
    // closes.
    navigator?.push(com.belsaria.classmanager.ui.navigation.AppScreen.Activation.toScreen())
}

// Closes the ad reward dialog, drops the pending PDF action and opens the activation screen.
private fun adRewardDialogActivateClick(navigator: cafe.adriel.voyager.navigator.Navigator?, showAdRewardDialog: androidx.compose.runtime.MutableState<Boolean>, pendingPdfAction: androidx.compose.runtime.MutableState<(() -> Unit)?>) {
    // The ad reward dialog is hidden first, which matches the order used in the pro batch handler.
    showAdRewardDialog.value = false
    // The queued PDF action is cleared, so no pending generation is kept across the trip to
    // activation. The user has to start the PDF action again after returning.
    pendingPdfAction.value = null
    // The same activation destination is pushed from both dialogs, so pro activation has a single
    // entry point from this screen.
    navigator?.push(com.belsaria.classmanager.ui.navigation.AppScreen.Activation.toScreen())
}
