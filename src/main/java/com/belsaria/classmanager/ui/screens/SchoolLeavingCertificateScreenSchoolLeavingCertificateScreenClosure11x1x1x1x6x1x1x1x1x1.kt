/*
 * Runs as a suspend lambda object that gathers leaving-certificate inputs for the selected
 * students and hands them to the batch PDF service. It snapshots school and class state once. It
 * then builds one TCRequiredData per student from the shared screen fields plus that student's
 * admission info. A successful Result charges generation points and fills the preview state. A
 * failed Result or a thrown exception is shown as a localized snackbar message. The generating
 * flag brackets the whole run, so the UI sees it raised until every path has finished.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.AdmissionInfoViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.TCRequiredData
import com.belsaria.classmanager.util.isMarathi

import kotlinx.coroutines.CoroutineScope

/**
 * Builds leaving-certificate data for every selected student, generates one merged batch PDF
 * and opens it in the preview; failures are reported through the snackbar.
 */
internal class SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x6x1x1x1x1x1(
    private val selectedStudentsList: List<Student>,
    private val batchPdfService: BatchPdfService,
    private val snackbarHostState: SnackbarHostState,
    private val localeHelper: LocaleHelper,
    private val isGeneratingPdf: MutableState<Boolean>,
    private val schoolState: State<SchoolState?>,
    private val classDetails: State<com.belsaria.classmanager.data.model.Class?>,
    private val admissionInfoViewModel: AdmissionInfoViewModel,
    private val batchAdmissionInfoMap: MutableState<Map<Long, AdmissionInfo>>,
    private val serialNumber: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val schoolRegisterNo: MutableState<String>,
    private val certificateLanguageIsMarathi: MutableState<Boolean>,
    private val pointsManager: GenerationPointsManager,
    private val count: Int,
    private val licenseManager: ILicenseManager,
    private val certificatePdfBytes: MutableState<ByteArray?>,
    private val certificateHtml: MutableState<String?>,
    private val showBrowserPreview: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Raised before any work so the progress state covers admission-info fetching as well as
        // PDF generation; the finally block lowers it again.
        isGeneratingPdf.value = true
        try {
            // Missing school state yields id 0 and empty strings for the required fields, while
            // the nullable fields stay null instead of failing.
            val school = School(
                id = schoolState.value?.id ?: 0L,
                name = schoolState.value?.name ?: "",
                udise = schoolState.value?.udise ?: "",
                address = schoolState.value?.address ?: "",
                administration = schoolState.value?.administration,
                email = schoolState.value?.email,
                boardName = schoolState.value?.boardName,
                affiliationNo = schoolState.value?.affiliationNo,
                phoneNo = schoolState.value?.phoneNo,
                approvalNo = schoolState.value?.approvalNo,
                logo = schoolState.value?.logo
            )
            // For example, grade "5" with name "A" becomes "5 A"; with no class loaded, every
            // certificate gets "N/A".
            val className = classDetails.value?.let { "${it.grade} ${it.name}" } ?: "N/A"

            // List order decides the index passed to getIncrementedTcSerial, so the first selected
            // student is paired with index 0 and the base serial.
            val tcDataList = selectedStudentsList.mapIndexed { index, student ->
                // Prefer the already loaded admission info, otherwise fetch it directly
                val info = batchAdmissionInfoMap.value[student.id]
                    ?: admissionInfoViewModel.getAdmissionInfoDirect(student.id)
                // Apart from the student, admission info and serial, every entry shares the same
                // school, class, issue date, register number and language.
                TCRequiredData(
                    student = student,
                    school = school,
                    admissionInfo = info,
                    classDetails = classDetails.value,
                    className = className,
                    serialNumber = getIncrementedTcSerial(serialNumber.value, index),
                    issueDate = issueDate.value,
                    schoolRegisterNo = schoolRegisterNo.value,
                    isMarathi = certificateLanguageIsMarathi.value
                )
            }

            // Points are consumed only on success, using the count passed in rather than the size
            // of tcDataList, under the "slc" key.
            batchPdfService.generateBatchLeavingCertificates(tcDataList).fold(
                onSuccess = { pdfBytes: ByteArray ->
                    pointsManager.consumeBatchGeneration("slc", ProFeature.SCHOOL_LEAVING_CERT, count, licenseManager)
                    certificatePdfBytes.value = pdfBytes
                    certificateHtml.value = ""
                    showBrowserPreview.value = true
                },
                onFailure = { e: Throwable ->
                    val msg = if (isMarathi(localeHelper)) "बॅच त्रुटी: ${e.message}" else "Batch error: ${e.message}"
                    snackbarHostState.showSnackbar(msg)
                }
            )
        } catch (e: Exception) {
            // This catches exceptions from building the list, such as from getAdmissionInfoDirect,
            // and those thrown inside fold's inline handlers, such as from consumeBatchGeneration
            // before the preview state is set.
            val msg = if (isMarathi(localeHelper)) "त्रुटी: ${e.message}" else "Error: ${e.message}"
            snackbarHostState.showSnackbar(msg)
        } finally {
            // Runs on every exit path, so the flag is cleared after success, a failed Result or a
            // caught exception.
            isGeneratingPdf.value = false
        }
    }
}
