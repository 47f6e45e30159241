/*
 * Suspend lambda object that runs batch Nondwahi PDF generation for the target students and
 * reports its progress through shared Compose state. While the service works, each (current,
 * total) callback is written into batchProgress. On success it calls consumeBatchGeneration with
 * count every time and opens the merged PDF in the preview. On failure it shows the error in a
 * snackbar. After either outcome it clears the progress and the generating flag.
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
import com.belsaria.classmanager.ui.viewmodels.NondwahiViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi

import kotlinx.coroutines.CoroutineScope

internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x10x1x2x1(
    private val batchPdfService: BatchPdfService,
    private val targetStudents: List<Student>,
    private val activeSchool: School,
    private val viewModel: NondwahiViewModel,
    private val semList: List<String>,
    private val localeHelper: LocaleHelper,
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
        // generateBatchNondwahi returns a Result, so a failure carried in it arrives in onFailure
        // rather than being thrown from here.
        batchPdfService.generateBatchNondwahi(
            targetStudents,
            activeSchool,
            viewModel,
            semList,
            localeHelper.isMarathi(),
            { cur, tot -> batchProgress.value = cur to tot }
        ).onSuccess { mergedBytes ->
            pointsManager.consumeBatchGeneration("nondwahi", ProFeature.NONDWAHI, count, licenseManager)
            // Inline preview for batch (viewer shows the combined PDF)
            certificateHtml.value = ""
            certificatePdfBytes.value = mergedBytes
            // This is set after the bytes, so the preview opens with the merged PDF already in
            // place.
            showBrowserPreview.value = true
        }.onFailure { e ->
            snackbarHostState.showSnackbar(if (localeHelper.isMarathi()) "बॅच त्रुटी: ${e.message}" else "Batch error: ${e.message}")
        }
        // This runs after either branch. Because onFailure is inline and awaits showSnackbar, the
        // progress and generating flag stay set until the error snackbar is dismissed.
        batchProgress.value = null
        isGeneratingPdf.value = false
    }
}
