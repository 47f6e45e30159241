package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cert_title_id_card
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Student ID cards of one class: one student's card (opened for [studentId] when given) or a
 * batch, four cards to a page, in Marathi or English; previewed, printed or saved. The
 * generation and its Pro, trial and reward-point gates are the pieces'.
 */
@Composable
fun IdCardScreen(
    classId: Long,
    studentId: Long?,
    onBack: () -> Unit,
    studentListViewModel: StudentListViewModel = koinInject(),
    schoolViewModel: SchoolViewModel = koinInject(),
    batchPdfService: BatchPdfService = koinInject()
) {
    val s = rememberCertificateScreenState(classId, studentId, studentListViewModel, schoolViewModel)
    val idCardHtml = remember { mutableStateOf("") }

    CertificateScreenFrame(
        title = stringResource(Res.string.cert_title_id_card),
        documentType = "id_card",
        state = s,
        onBack = onBack,
        html = idCardHtml.value,
        onGenerate = {
            val student = s.selectedStudent.value
            s.scope.launch {
                when {
                    s.selectionMode.value != BatchSelectionMode.SINGLE -> IdCardScreenIdCardScreenClosure7x1x1x1x4x1x1x1(
                        s.snackbarHostState, s.isProActivated, s.pointsManager, s.licenseManager, s.className, batchPdfService,
                        s.studentListUiState, s.selectedStudentsSet, s.certificateLanguageIsMarathi, s.schoolState, s.selectionMode,
                        s.showProBatchDialog, s.requiredPointsForAd, s.scope, s.isBatchGenerating, s.batchTotalStudents,
                        s.batchCurrentProgress, s.certificatePdfBytes, idCardHtml, s.showBrowserPreview, s.pendingPdfAction,
                        s.showAdRewardDialog
                    )(this)
                    student == null -> s.snackbarHostState.showSnackbar(s.msgPleaseSelectStudent)
                    else -> IdCardScreenIdCardScreenClosure7x1x1x1x3x1x1x3x1x1x1(
                        s.className, s.snackbarHostState, s.msgSchoolInfoNotAvailable, s.isProActivated, s.pointsManager,
                        s.licenseManager, s.msgProFeatureActivate, s.pdfGenerator, student, s.schoolState, s.requiredPointsForAd,
                        s.scope, s.isGeneratingPdf, s.certificateLanguageIsMarathi, idCardHtml, s.certificatePdfBytes,
                        s.showBrowserPreview, s.pendingPdfAction, s.showAdRewardDialog, s.msgFreeTrialExhausted
                    )(this)
                }
            }
        }
    )
}
