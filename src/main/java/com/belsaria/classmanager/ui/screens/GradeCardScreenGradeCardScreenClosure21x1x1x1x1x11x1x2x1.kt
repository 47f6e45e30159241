/*
 * Runs as a suspending block that either builds annual grade cards for the targeted students in
 * one batch or, when any of them qualify for grace, stops and opens a grace review dialog instead.
 * It reads the view model's full grace list, narrows it to the targeted students, and branches on
 * whether anything is left. The direct path sets the shared generating flag and progress pair,
 * lets the batch service report progress through a callback, and on success hands the merged PDF
 * bytes to the preview state. On failure it shows a localized snackbar, and both outcomes then
 * clear progress and the flag.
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

/**
 * Implements a suspend function type taking a CoroutineScope, so it can be passed wherever a
 * suspend block is expected. Every screen value it changes is reached through the shared
 * MutableState fields.
 */
internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x2x1(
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
    private val pointsManager: GenerationPointsManager,
    private val licenseManager: ILicenseManager,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Scan for grace eligibility across all targeted students
        val allGrace = viewModel.getAllEligibleGraceStudents()
        // Keeps a grace result only if its studentId matches some targeted student's id. For
        // example, targets with ids 1 and 2 against grace results for 2 and 5 leave only student
        // 2.
        val eligibleForGrace = allGrace.filter { g -> targetStudents.any { it.id == g.studentId } }

        if (eligibleForGrace.isEmpty()) {
            // No grace-eligible students — generate directly
            isGeneratingPdf.value = true
            // Progress starts at 0 of count, and the callback below overwrites the pair as the
            // service reports each step.
            batchProgress.value = 0 to count
            val result = batchPdfService.generateBatchAnnualGradeCards(
                targetStudents, activeSchool, uiState.value.classDetails, viewModel,
                reopeningDate.value, resultDate.value, isMarathi
            ) { cur, tot -> batchProgress.value = cur to tot }
            result.fold(
                onSuccess = { mergedPdf ->
                    pointsManager.consumeBatchGeneration("grade_card", ProFeature.GRADE_CARD, count, licenseManager)
                    certificateHtml.value = ""
                    certificatePdfBytes.value = mergedPdf
                    showBrowserPreview.value = true
                },
                onFailure = { e ->
                    val msg = if (isMarathi) "बॅच त्रुटी: ${e.message}" else "Batch error: ${e.message}"
                    snackbarHostState.showSnackbar(msg)
                }
            )
            batchProgress.value = null
            isGeneratingPdf.value = false
        } else {
            // Some students are grace-eligible — show batch grace dialog
            eligibleGraceStudents.value = eligibleForGrace
            // Every eligible student starts out approved, so the dialog opens with all of them
            // selected.
            approvedGraceIds.value = eligibleForGrace.map { it.studentId }.toSet()
            showBatchGraceDialog.value = true
        }
    }
}
