/*
 * Suspend lambda object that generates one merged Nondwahi PDF for the target students, pushing
 * (current, total) progress pairs into batchProgress as the service reports them. It takes
 * generation points only when Pro is not activated, and only on success. It then shows the
 * combined PDF in the preview. A failure instead puts the error message in a snackbar, and no
 * points are taken. Both outcomes finish by clearing the progress and the generating flag.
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

internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x10x1x3(
    private val batchPdfService: BatchPdfService,
    private val targetStudents: List<Student>,
    private val activeSchool: School,
    private val viewModel: NondwahiViewModel,
    private val semList: List<String>,
    private val localeHelper: LocaleHelper,
    private val batchProgress: MutableState<Pair<Int, Int>?>,
    private val isProActivated: Boolean,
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
        batchPdfService.generateBatchNondwahi(
            targetStudents,
            activeSchool,
            viewModel,
            semList,
            localeHelper.isMarathi(),
            { cur, tot -> batchProgress.value = cur to tot }
        ).onSuccess { mergedBytes ->
            if (!isProActivated) {
                // For example, with Pro off and count = 12, consumeBatchGeneration receives 12
                // under the nondwahi key. With Pro on, this call is skipped entirely.
                pointsManager.consumeBatchGeneration("nondwahi", ProFeature.NONDWAHI, count, licenseManager)
            }
            // Blank HTML together with the merged bytes makes the shared preview show the combined
            // PDF.
            certificateHtml.value = ""
            certificatePdfBytes.value = mergedBytes
            showBrowserPreview.value = true
        }.onFailure { e ->
            snackbarHostState.showSnackbar(if (localeHelper.isMarathi()) "बॅच त्रुटी: ${e.message}" else "Batch error: ${e.message}")
        }
        // This is reached only after onFailure's showSnackbar returns, so an error keeps the
        // progress indicator up until the snackbar is dismissed.
        batchProgress.value = null
        isGeneratingPdf.value = false
    }
}
