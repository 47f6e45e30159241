/*
 * Screen for bonafide certificates. It builds on the shared certificate state and frame and adds
 * one text field for the certificate's purpose. When the user asks to generate, the screen
 * launches one of two prepared coroutine blocks on the shared scope. The choice follows the
 * current selection mode: one block for a single student, the other for a batch. Both blocks get
 * the same state holder's fields, so flags such as isGeneratingPdf, the preview bytes and the
 * pending action are written in one place that the frame reads.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cert_label_purpose
import classmanager.shared.generated.resources.cert_title_bonafide
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Bonafide certificates of one class: for one student (opened for [studentId] when given) or a
 * batch merged into one PDF, in Marathi or English, with an optional purpose; previewed, printed
 * or saved. The generation and its Pro, trial and reward-point gates are the pieces'.
 */
@Composable
fun BonafideCertificateScreen(
    classId: Long,
    studentId: Long?,
    onBack: () -> Unit,
    studentListViewModel: StudentListViewModel = koinInject(),
    schoolViewModel: SchoolViewModel = koinInject(),
    batchPdfService: BatchPdfService = koinInject()
) {
    // A single state holder for the screen. The frame renders from it, and both generation blocks
    // read and update its fields.
    val s = rememberCertificateScreenState(classId, studentId, studentListViewModel, schoolViewModel)
    // The purpose text lives only in this screen. It is passed to both blocks as the MutableState
    // itself, so they read whatever was typed at the moment generation runs.
    val certificatePurpose = remember { mutableStateOf("") }

    // documentType "bonafide" is the only thing here that sets this frame apart from other
    // certificate screens that share it.
    CertificateScreenFrame(
        title = stringResource(Res.string.cert_title_bonafide),
        documentType = "bonafide",
        state = s,
        onBack = onBack,
        onGenerate = {
            s.scope.launch(
                block = if (s.selectionMode.value == BatchSelectionMode.SINGLE) {
                    // The single-student path gets the selected student, plus the messages for no
                    // student selected and for missing school info.
                    BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1(
                        s.snackbarHostState, s.msgPleaseSelectStudent, s.msgSchoolInfoNotAvailable, s.isProActivated,
                        s.pointsManager, s.licenseManager, s.msgProFeatureActivate, s.pdfGenerator, s.selectedStudent,
                        s.schoolState, s.classDetails, certificatePurpose, s.requiredPointsForAd, s.scope, s.isGeneratingPdf,
                        s.certificateLanguageIsMarathi, s.certificateHtml, s.certificatePdfBytes, s.showBrowserPreview,
                        s.pendingPdfAction, s.showAdRewardDialog, s.msgFreeTrialExhausted
                    )
                } else {
                    // The batch path gets the batch PDF service, the student list, the set of
                    // selected students and the flag for the Pro batch dialog. It does not get the
                    // no-student or missing-school messages.
                    BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x6x1x1x1(
                        s.snackbarHostState, LocaleHelper, s.isProActivated, s.pointsManager, s.licenseManager,
                        batchPdfService, s.studentListUiState, s.selectedStudentsSet, s.selectionMode, s.showProBatchDialog,
                        s.requiredPointsForAd, s.scope, s.schoolState, s.isGeneratingPdf, s.classDetails, certificatePurpose,
                        s.certificateLanguageIsMarathi, s.certificatePdfBytes, s.certificateHtml, s.showBrowserPreview,
                        s.pendingPdfAction, s.showAdRewardDialog
                    )
                }
            )
        }
    ) {
        // This field is passed into the frame's content slot.
        OutlinedTextField(
            value = certificatePurpose.value,
            onValueChange = { certificatePurpose.value = it },
            label = { Text(stringResource(Res.string.cert_label_purpose)) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
