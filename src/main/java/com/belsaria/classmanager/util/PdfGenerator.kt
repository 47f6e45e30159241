/*
 * Declares the contract for turning student, class, attendance, test and register data into
 * finished PDF documents. Every method is a suspending call that returns Result<ByteArray>, so
 * callers receive either the document bytes or a failure wrapped in the Result. The certificate
 * and card methods take an isMarathi flag to choose the output language, but its default differs
 * between methods.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState
import com.belsaria.classmanager.ui.viewmodels.TestSummaryViewModel.TestSummaryExportData

interface PdfGenerator {
    /**
     * The language flag defaults to true here, so callers get Marathi output unless they pass
     * false.
     */
    suspend fun generateStudentIdCard(
        student: Student, 
        school: School, 
        className: String,
        isMarathi: Boolean = true
    ): Result<ByteArray>
    
    /**
     * Builds one document for the whole list, with the same school and class name applied to every
     * student.
     */
    suspend fun generateBatchStudentIdCards(
        students: List<Student>, 
        school: School, 
        className: String,
        isMarathi: Boolean = true
    ): Result<ByteArray>

    /**
     * Unlike the ID card methods, this one defaults to non-Marathi output, and it also accepts an
     * optional class record, issue date and purpose.
     */
    suspend fun generateBonafideCertificate(
        student: Student,
        school: School,
        className: String,
        classDetails: Class? = null,
        isMarathi: Boolean = false,
        issueDate: String? = null,
        purpose: String? = null
    ): Result<ByteArray>

    /**
     * Takes all of its inputs as one TCRequiredData value instead of separate student and school
     * arguments.
     */
    suspend fun generateSchoolLeavingCertificate(
        tcData: TCRequiredData
    ): Result<ByteArray>

    suspend fun generateStudentList(
        students: List<Student>, 
        school: School, 
        className: String
    ): Result<ByteArray>

    suspend fun generateAttendanceReport(
        attendanceData: MonthlyAttendanceData,
        school: School, 
        className: String, 
        monthYear: String
    ): Result<ByteArray>

    suspend fun generateTestSummary(
        testSummaryData: TestSummaryExportData,
        school: School
    ): Result<ByteArray>

    /**
     * The admission record may be null, and the reason, issue date and issue place are left empty
     * unless the caller supplies them.
     */
    suspend fun generateNirgam(
        student: Student, 
        school: School, 
        admissionInfo: AdmissionInfo?, 
        className: String,
        isMarathi: Boolean = true,
        certificateReason: String = "",
        issueDate: String = "",
        issuePlace: String = ""
    ): Result<ByteArray>

    suspend fun generateGradeCard(
        uiState: GradeCardUiState,
        school: School
    ): Result<ByteArray>

    suspend fun generateNondwahi(
        uiState: NondwahiUiState,
        school: School
    ): Result<ByteArray>
}
