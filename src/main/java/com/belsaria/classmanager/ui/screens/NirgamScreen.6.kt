/*
 * Provides Compose parts for the export area of the Nirgam screen: two button labels and a list
 * item that holds the preview/print button. Both labels show a small white spinner before their
 * text while their progress flag is true, and they only read state. The list item works out from
 * the current state whether its button is enabled. On click it launches generateNirgamPreview in
 * the supplied coroutine scope, handing over the selected student along with the shared mutable
 * states that it receives.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_preview_print_nirgam

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.PdfGenerator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Label for the preview/print button. The RowScope receiver lets it place the spinner and the text
 * side by side inside the Button's content row.
 */
@Composable
private fun RowScope.ExportButtonLabel(isGeneratingPdf: MutableState<Boolean>) {
    // The spinner and the 8dp gap appear only while isGeneratingPdf is true, so the text moves
    // right during generation and moves back when the flag is cleared.
    if (isGeneratingPdf.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White
        )
        Spacer(Modifier.width(8.dp))
    }
    // The text comes from a shared string resource, so it does not change with
    // certificateLanguageIsMarathi, unlike the batch label below.
    Text(
        text = stringResource(Res.string.action_preview_print_nirgam),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Label for a batch-generation button. It reads the language flag, the selection mode and the
 * selected set, and changes none of them.
 */
@Composable
private fun RowScope.BatchGenerateButtonLabel(
    isBatchGenerating: MutableState<Boolean>,
    certificateLanguageIsMarathi: MutableState<Boolean>,
    selectionMode: MutableState<BatchSelectionMode>,
    selectedStudentsSet: MutableState<Set<Long>>
) {
    if (isBatchGenerating.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White
        )
        Spacer(Modifier.width(8.dp))
    }
    // The text is one of four strings: the language flag picks Marathi or English, and the
    // selection mode picks the "all" or "selected" wording. The count is always the size of
    // selectedStudentsSet. For example, English with ALL_STUDENTS and 12 ids gives "Generate All
    // Nirgam Extracts (12 Students)".
    Text(
        text = if (certificateLanguageIsMarathi.value) {
                if (selectionMode.value == BatchSelectionMode.ALL_STUDENTS) {
                    "सर्व विद्यार्थ्यांचे निर्गम उतारे तयार करा (${selectedStudentsSet.value.size} विद्यार्थी)"
                } else {
                    "निवडलेल्या विद्यार्थ्यांचे निर्गम उतारे तयार करा (${selectedStudentsSet.value.size} विद्यार्थी)"
                }
            } else {
                // Any mode other than ALL_STUDENTS gets the "Selected" wording.
                if (selectionMode.value == BatchSelectionMode.ALL_STUDENTS) {
                    "Generate All Nirgam Extracts (${selectedStudentsSet.value.size} Students)"
                } else {
                    "Generate Selected Nirgam Extracts (${selectedStudentsSet.value.size} Students)"
                }
            },
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * A lazy-list item holding one full-width button. Most parameters are not used here and are only
 * forwarded to generateNirgamPreview.
 */
@Composable
private fun LazyItemScope.NirgamExportItem(
    isSelectedStudentPromoted: Boolean,
    coroutineScope: CoroutineScope,
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    licenseManager: ILicenseManager,
    classDisplayString: String,
    schoolState: State<SchoolState?>,
    msgSchoolInfoNotAvailable: String,
    admissionInfoRepository: AdmissionInfoRepository,
    pdfGenerator: PdfGenerator,
    certificateReason: MutableState<NirgamReason>,
    msgProFeatureActivate: String,
    selectedStudent: MutableState<Student?>,
    isGeneratingPdf: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    requiredPointsForAd: MutableState<Int>,
    certificateLanguageIsMarathi: MutableState<Boolean>,
    issueDate: MutableState<String>,
    issuePlace: MutableState<String>,
    nirgamHtml: MutableState<String>,
    nirgamPdfBytes: MutableState<ByteArray?>,
    showBrowserPreview: MutableState<Boolean>,
    pendingPdfAction: MutableState<(() -> Unit)?>,
    showAdRewardDialog: MutableState<Boolean>,
) {
    // Needs a non-promoted student, a school name and no generation already running
    val isPrimaryButtonEnabled = selectedStudent.value != null && !isSelectedStudentPromoted && schoolState.value?.name?.isNotBlank() == true && !isGeneratingPdf.value
    // The click re-reads selectedStudent instead of trusting the enabled check, so a student
    // cleared since the last composition makes the click do nothing. The work runs in a coroutine
    // launched on coroutineScope, and the same scope is also passed to generateNirgamPreview.
    Button(
        onClick = {
                val student = selectedStudent.value ?: return@Button
                coroutineScope.launch { generateNirgamPreview(isProActivated, pointsManager, licenseManager, snackbarHostState, msgProFeatureActivate, classDisplayString, msgSchoolInfoNotAvailable, admissionInfoRepository, student, pdfGenerator, requiredPointsForAd, coroutineScope, isGeneratingPdf, schoolState, certificateLanguageIsMarathi, certificateReason, issueDate, issuePlace, nirgamHtml, nirgamPdfBytes, showBrowserPreview, pendingPdfAction, showAdRewardDialog) } },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = isPrimaryButtonEnabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF1565C0),
            disabledContainerColor = Color(0xFFCBD5E1)
        )
    ) {
        // The spinner follows the same isGeneratingPdf flag that disables the button, so the
        // button is never clickable while its spinner is showing.
        ExportButtonLabel(isGeneratingPdf)
    }
}
