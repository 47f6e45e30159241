/*
 * Runs a batch annual grade card generation for the target students as a suspend block over the
 * screen's shared Compose state. It first asks the view model for grace-eligible students, and if
 * any belong to the target list it fills the dialog state and stops without generating. Otherwise
 * it sets the generating flag, seeds the progress pair and calls the batch PDF service with the
 * class details and both dates read from state. The service's progress callback writes back into
 * batchProgress while the run goes on. On success it stores the merged PDF bytes and opens the
 * preview, charging batch points unless Pro is active; on failure it shows a localized snackbar,
 * and both paths then clear progress and the flag.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.domain.StudentGraceResult
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel

import kotlinx.coroutines.CoroutineScope

internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x3(
    private val viewModel: GradeCardViewModel,
    private val count: Int,
    private val batchPdfService: BatchPdfService,
    private val targetStudents: List<Student>,
    private val activeSchool: School,
    private val isMarathi: Boolean,
    private val eligibleGraceStudents: MutableState<List<StudentGraceResult>>,
    private val approvedGraceIds: MutableState<Set<Long>>,
    private val showBatchGraceDialog: MutableState<Boolean>,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val batchProgress: MutableState<Pair<Int, Int>?>,
    private val uiState: State<GradeCardUiState>,
    private val reopeningDate: MutableState<String>,
    private val resultDate: MutableState<String>,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val eligible = viewModel.getAllEligibleGraceStudents()
        // Keeps only the eligibility results whose studentId matches a target student; with
        // results for ids 3 and 7 and targets 7 and 9, only 7 is kept.
        val filteredEligible = eligible.filter { e -> targetStudents.any { s -> s.id == e.studentId } }
        // Grace-eligible students must be approved in a dialog before generation.
        if (filteredEligible.isNotEmpty()) {
            eligibleGraceStudents.value = filteredEligible
            // Every listed student starts out approved, so the approval set begins by holding
            // every id shown in the dialog.
            approvedGraceIds.value = filteredEligible.map { it.studentId }.toSet()
            showBatchGraceDialog.value = true
            return
        }
        isGeneratingPdf.value = true
        // Seeds progress as (0, count); the onProgress callback then replaces both numbers with
        // the current and total values the service reports.
        batchProgress.value = Pair(0, count)
        val result =
            batchPdfService.generateBatchAnnualGradeCards(
                students = targetStudents,
                school = activeSchool,
                classDetails = uiState.value.classDetails,
                viewModel = viewModel,
                reopeningDate = reopeningDate.value,
                resultDate = resultDate.value,
                isMarathi = isMarathi,
                onProgress = { cur, tot -> batchProgress.value = Pair(cur, tot) },
            )
        result
            .onSuccess { mergedBytes ->
                if (!isProActivated) {
                    // Points are charged only after a successful result and only without Pro,
                    // using count as the batch size.
                    pointsManager.consumeBatchGeneration(
                        "grade_card",
                        ProFeature.GRADE_CARD,
                        count,
                        licenseManager,
                    )
                }
                certificateHtml.value = ""
                certificatePdfBytes.value = mergedBytes
                showBrowserPreview.value = true
            }.onFailure { e ->
                snackbarHostState.showSnackbar(if (isMarathi) "बॅच त्रुटी: ${e.message}" else "Batch error: ${e.message}")
            }
        // On failure this line is reached only after the snackbar is dismissed, because
        // showSnackbar suspends until then.
        batchProgress.value = null
        isGeneratingPdf.value = false
    }
}
