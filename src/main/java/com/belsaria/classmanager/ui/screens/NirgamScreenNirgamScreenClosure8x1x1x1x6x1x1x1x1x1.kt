package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

/**
 * Batch nirgam generation for the selected students: loads each student's admission info,
 * renders the merged PDF, charges the batch points on success and opens the browser preview,
 * reporting failures in the snackbar.
 */
internal class NirgamScreenNirgamScreenClosure8x1x1x1x6x1x1x1x1x1(
    private val school: School?,
    private val selectedStudentsList: List<Student>,
    private val admissionInfoRepository: AdmissionInfoRepository,
    private val batchPdfService: BatchPdfService,
    private val classDisplayString: String,
    private val snackbarHostState: SnackbarHostState,
    private val isBatchGenerating: MutableState<Boolean>,
    private val batchTotalStudents: MutableState<Int>,
    private val batchCurrentProgress: MutableState<Int>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val certificateReason: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val issuePlace: MutableState<String>,
    private val pointsManager: GenerationPointsManager,
    private val count: Int,
    private val licenseManager: ILicenseManager,
    private val nirgamPdfBytes: MutableState<ByteArray>,
    private val nirgamHtml: MutableState<String>,
    private val showBrowserPreview: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Steps run in order: mark the batch as running, look up admission info for each student,
     * render the merged PDF with progress updates, then charge points and open the preview on
     * success or show a snackbar on failure.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a school nothing runs and no batch state is touched.
        if (school == null) return
        isBatchGenerating.value = true
        // The total starts at the list size; the progress callback can later replace it with the
        // total the service reports.
        batchTotalStudents.value = selectedStudentsList.size
        batchCurrentProgress.value = 0

        // The finally block clears the busy flag on every path through this block, including when
        // an exception is caught below.
        try {
            // A failed lookup for one student leaves that student without admission info.
            val admissionMap = mutableMapOf<Long, AdmissionInfo?>()
            // Lookups run one student at a time; a repeated student id overwrites its earlier map
            // entry.
            for (student in selectedStudentsList) {
                val info = try {
                    // Only the first emission of the flow is taken, so this returns instead of
                    // collecting forever, and gives null if the flow completes without emitting.
                    admissionInfoRepository.getAdmissionInfoByStudentId(student.id).firstOrNull()
                } catch (e: Exception) {
                    null
                }
                admissionMap[student.id] = info
            }

            // The language, reason, date and place values are read once here, so edits made while
            // the batch runs do not affect it.
            val batchResult = batchPdfService.generateBatchNirgam(
                selectedStudentsList,
                school,
                admissionMap,
                classDisplayString,
                certificateLanguageIsMarathi.value,
                certificateReason.value,
                issueDate.value,
                issuePlace.value
            ) { current, total ->
                batchCurrentProgress.value = current
                // Each callback writes both values, so for example 3 and 10 let the UI show 3 of
                // 10.
                batchTotalStudents.value = total
            }

            // Points are charged before the bytes are stored, so if charging throws, the outer
            // catch reports the error and the preview does not open.
            batchResult.fold(
                onSuccess = { mergedBytes ->
                    pointsManager.consumeBatchGeneration(
                        "nirgam",
                        ProFeature.NIRGAM_RECORD,
                        count,
                        licenseManager
                    )
                    nirgamPdfBytes.value = mergedBytes
                    nirgamHtml.value = ""
                    // Auto-open the built-in browser preview.
                    showBrowserPreview.value = true
                },
                onFailure = { exception ->
                    val message = if (certificateLanguageIsMarathi.value) "बॅच त्रुटी: ${exception.message}" else "Batch error: ${exception.message}"
                    snackbarHostState.showSnackbar(message)
                }
            )
        } catch (e: Exception) {
            // Error text follows the same Marathi flag that picks the certificate language.
            snackbarHostState.showSnackbar(if (certificateLanguageIsMarathi.value) "त्रुटी: ${e.message}" else "Error: ${e.message}")
        } finally {
            // This resets the busy flag so the user can start another batch after success or
            // failure.
            isBatchGenerating.value = false
        }
    }
}
