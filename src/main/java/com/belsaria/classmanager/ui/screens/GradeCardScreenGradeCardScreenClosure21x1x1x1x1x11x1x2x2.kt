/*
 * Generates the batch grade card for the targeted students as one merged PDF, passing the
 * reopening date but no result date, and writes the outcome into shared Compose state. A progress
 * callback overwrites the progress pair as the service advances. Success calls
 * consumeBatchGeneration for count students and opens the browser preview on the merged bytes.
 * Failure shows a snackbar in Marathi or English according to isMarathi. This block never sets the
 * generating flag or seeds the progress pair; it only clears both at the end.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel

import kotlinx.coroutines.CoroutineScope

internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x2x2(
    private val batchPdfService: BatchPdfService,
    private val targetStudents: List<Student>,
    private val activeSchool: School,
    private val viewModel: GradeCardViewModel,
    private val isMarathi: Boolean,
    private val reopeningDate: MutableState<String>,
    private val batchProgress: MutableState<Pair<Int, Int>?>,
    private val pointsManager: GenerationPointsManager,
    private val count: Int,
    private val licenseManager: ILicenseManager,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val isGeneratingPdf: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = batchPdfService.generateBatchGradeCard(
            targetStudents, activeSchool, viewModel, reopeningDate.value, isMarathi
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
        // These resets run after fold returns, whichever branch ran, so the progress indicator and
        // generating flag are cleared on success and failure alike.
        batchProgress.value = null
        isGeneratingPdf.value = false
    }
}
