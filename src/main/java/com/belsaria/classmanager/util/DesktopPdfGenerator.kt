/*
 * Implements the PdfGenerator contract for desktop by handing each request to its own block
 * object, which withContext runs on the IO dispatcher. Every method follows one path: the caller's
 * arguments are captured in a new block instance, the calling coroutine suspends while the block
 * runs off the caller's thread, and the block's Result of PDF bytes is returned unchanged. The
 * class holds no fields, so calls share no state and need no particular order.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState
import com.belsaria.classmanager.ui.viewmodels.TestSummaryViewModel.TestSummaryExportData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desktop-specific PDF generator; every document is built on the IO dispatcher.
 */
class DesktopPdfGenerator : PdfGenerator {

    /**
     * The arguments are captured when the block is built. Whether a failure comes back as a failed
     * Result or as an exception thrown through withContext depends on that block.
     */
    override suspend fun generateStudentIdCard(
        student: Student,
        school: School,
        className: String,
        isMarathi: Boolean
    ): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateStudentIdCardClosure2(student, school, className, isMarathi)
    )

    /**
     * The whole list goes to one block, so a single Result covers every student together. An empty
     * list is forwarded as is.
     */
    override suspend fun generateBatchStudentIdCards(
        students: List<Student>,
        school: School,
        className: String,
        isMarathi: Boolean
    ): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateBatchStudentIdCardsClosure2(students, school, className, isMarathi)
    )

    /**
     * classDetails, issueDate and purpose may be null and are forwarded unchanged, so any fallback
     * for them is decided inside the block.
     */
    override suspend fun generateBonafideCertificate(
        student: Student,
        school: School,
        className: String,
        classDetails: Class?,
        isMarathi: Boolean,
        issueDate: String?,
        purpose: String?
    ): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateBonafideCertificateClosure2(
            student, school, className, classDetails, isMarathi, issueDate, purpose
        )
    )

    /**
     * Every input for this certificate travels in the single TCRequiredData value.
     */
    override suspend fun generateSchoolLeavingCertificate(tcData: TCRequiredData): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateSchoolLeavingCertificateClosure2(tcData)
    )

    override suspend fun generateStudentList(
        students: List<Student>,
        school: School,
        className: String
    ): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateStudentListClosure2(students, school, className)
    )

    /**
     * admissionInfo is nullable and is passed on as is, alongside the caller-supplied reason, date
     * and place strings.
     */
    override suspend fun generateNirgam(
        student: Student,
        school: School,
        admissionInfo: AdmissionInfo?,
        className: String,
        isMarathi: Boolean,
        certificateReason: String,
        issueDate: String,
        issuePlace: String
    ): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateNirgamClosure2(
            student, school, admissionInfo, className, isMarathi, certificateReason, issueDate, issuePlace
        )
    )

    /**
     * The screen's state object is handed over whole rather than as separate fields.
     */
    override suspend fun generateGradeCard(uiState: GradeCardUiState, school: School): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateGradeCardClosure2(uiState, school)
    )

    override suspend fun generateNondwahi(uiState: NondwahiUiState, school: School): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateNondwahiClosure2(uiState, school)
    )

    /**
     * If the calling coroutine is cancelled, withContext throws CancellationException instead of
     * returning the block's result.
     */
    override suspend fun generateAttendanceReport(
        attendanceData: MonthlyAttendanceData,
        school: School,
        className: String,
        monthYear: String
    ): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateAttendanceReportClosure2()
    )

    override suspend fun generateTestSummary(testSummaryData: TestSummaryExportData, school: School): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopPdfGeneratorGenerateTestSummaryClosure2()
    )
}
