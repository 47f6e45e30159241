/*
 * Runs a batch grade card generation for the target students as a suspend block that reports into
 * the screen's shared Compose state. Unlike the annual block above, it does no grace check and
 * passes only the reopening date to the service. It also does not set the generating flag or seed
 * progress itself; it only clears them once the run ends. While the service runs, its progress
 * callback updates batchProgress. A success stores the merged PDF bytes and opens the preview,
 * charging points unless Pro is active, while a failure shows a localized snackbar.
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

internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x4(
    private val batchPdfService: BatchPdfService,
    private val targetStudents: List<Student>,
    private val activeSchool: School,
    private val viewModel: GradeCardViewModel,
    private val isMarathi: Boolean,
    private val reopeningDate: MutableState<String>,
    private val batchProgress: MutableState<Pair<Int, Int>?>,
    private val isProActivated: Boolean,
    private val pointsManager: GenerationPointsManager,
    private val count: Int,
    private val licenseManager: ILicenseManager,
    private val certificateHtml: MutableState<String?>,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val showBrowserPreview: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val isGeneratingPdf: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result =
            batchPdfService.generateBatchGradeCard(
                students = targetStudents,
                school = activeSchool,
                viewModel = viewModel,
                reopeningDate = reopeningDate.value,
                isMarathi = isMarathi,
                onProgress = { cur, tot -> batchProgress.value = Pair(cur, tot) },
            )
        result
            .onSuccess { mergedBytes ->
                if (!isProActivated) {
                    // Charged only after a successful result and only when Pro is not activated,
                    // with the count passed in for this run as the batch size.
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
        // Runs after both outcomes; on failure it waits until the suspended showSnackbar returns
        // when the snackbar is dismissed.
        batchProgress.value = null
        isGeneratingPdf.value = false
    }
}
