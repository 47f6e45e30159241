/*
 * Runs a batch ID-card PDF generation as a suspend block. It sets the shared Compose state to
 * generating and passes progress from the batch service into the progress counters. On success it
 * charges generation points and hands the merged PDF bytes to the preview state. Failures, whether
 * returned in the Result or thrown, appear as a snackbar in Marathi or English depending on the
 * language flag.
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
import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState parameters are state holders owned by the caller, so each write to value here
 * is seen by whatever observes them.
 */
internal class IdCardScreenIdCardScreenClosure7x1x1x1x4x1x1x1x1x1(
    private val selectedStudents: List<Student>,
    private val classDisplayString: String,
    private val batchPdfService: BatchPdfService,
    private val activeSchool: School,
    private val snackbarHostState: SnackbarHostState,
    private val isBatchGeneratingDelegate: MutableState<Boolean>,
    private val batchTotalStudentsDelegate: MutableState<Int>,
    private val batchCurrentProgressDelegate: MutableState<Int>,
    private val isMarathiDelegate: MutableState<Boolean>,
    private val pointsManager: GenerationPointsManager,
    private val count: Int,
    private val licenseManager: ILicenseManager,
    private val idCardPdfBytesDelegate: MutableState<ByteArray?>,
    private val idCardHtmlDelegate: MutableState<String>,
    private val showBrowserPreviewDelegate: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isBatchGeneratingDelegate.value = true
        // Total is seeded from the selection size so progress has a denominator before the first
        // callback. The callback may replace it with the service's own total.
        batchTotalStudentsDelegate.value = selectedStudents.size
        batchCurrentProgressDelegate.value = 0
        try {
            val result = batchPdfService.generateBatchIdCards(
                selectedStudents,
                activeSchool,
                classDisplayString,
                isMarathiDelegate.value
            ) { current, total ->
                batchCurrentProgressDelegate.value = current
                batchTotalStudentsDelegate.value = total
            }

            // Points are charged only on success, using the captured count rather than
            // selectedStudents.size.
            result.fold(
                onSuccess = { mergedBytes ->
                    pointsManager.consumeBatchGeneration("id_card", ProFeature.ID_CARD, count, licenseManager)
                    idCardPdfBytesDelegate.value = mergedBytes
                    idCardHtmlDelegate.value = ""
                    showBrowserPreviewDelegate.value = true
                },
                onFailure = { err ->
                    val msg = if (isMarathiDelegate.value) "बॅच त्रुटी: ${err.message}" else "Batch error: ${err.message}"
                    snackbarHostState.showSnackbar(msg)
                }
            )
        } catch (e: Exception) {
            // Handles exceptions thrown outside the Result, including from the success branch,
            // with a shorter message prefix than the Result failure path.
            val msg = if (isMarathiDelegate.value) "त्रुटी: ${e.message}" else "Error: ${e.message}"
            snackbarHostState.showSnackbar(msg)
        } finally {
            // Resets the generating flag after success, a failed Result or a caught exception.
            isBatchGeneratingDelegate.value = false
        }
    }
}
