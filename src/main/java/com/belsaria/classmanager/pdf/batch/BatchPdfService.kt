/*
 * Produces batches of school documents (bonafide certificates, ID cards, leaving certificates,
 * nondwahi, grade cards and Nirgam certificates) as PDF bytes wrapped in a Result. Most suspend
 * entry points pass their inputs and progress callback to a matching BatchPdfService…Closure3
 * object and run it with withContext on Dispatchers.Default. validateBatchTcStudents is the only
 * non-suspending check: it lists students who cannot get a leaving certificate and gives Marathi
 * or English reasons. Two adapters forward to these entry points: the single-semester nondwahi
 * overload, and generateNirgamBatchPdf, which builds a School from a SchoolState. The service has
 * no fields, so separate calls share no state.
 */
package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel
import com.belsaria.classmanager.ui.viewmodels.NondwahiViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.util.TCRequiredData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Service for batch PDF generation operations.
 */
class BatchPdfService {

    // ==================== Bonafide ====================

    /**
     * Generate bonafide certificates for all students in a class.
     */
    suspend fun generateBatchBonafide(
        students: List<Student>,
        school: School,
        className: String,
        classDetails: Class? = null,
        isMarathi: Boolean = true,
        issueDate: String? = null,
        purpose: String? = null,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchBonafideClosure3(students, school, className, classDetails, isMarathi, issueDate, purpose, onProgress)
    )

    // ==================== ID Cards ====================

    /**
     * Generate ID cards for all students in a class.
     */
    suspend fun generateBatchIdCards(
        students: List<Student>,
        school: School,
        className: String,
        isMarathi: Boolean = true,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchIdCardsClosure3(onProgress, students, school, className, isMarathi)
    )

    // ==================== Leaving Certificates ====================

    /**
     * Validate students for batch TC generation.
     * Returns list of ineligible students with reasons.
     */
    fun validateBatchTcStudents(
        students: List<Student>,
        admissionInfoMap: Map<Long, AdmissionInfo>,
        isMarathi: Boolean = true,
        currentClassId: Long? = null
    ): List<IneligibleTcStudent> {
        // Holds only the students who fail a check, in input order; a student who passes every
        // check adds nothing.
        val ineligibleList = mutableListOf<IneligibleTcStudent>()

        // Each student builds a separate reason list, so reasons never carry over from one student
        // to the next.
        students.forEach { student ->
            val admission = admissionInfoMap[student.id]
            // Reasons are added in a fixed order: promotion first, then admission, then deletion.
            // Callers see the items in that order.
            val reasons = mutableListOf<String>()
            
            // A student counts as promoted when a current class is given and the student's classId
            // differs from it, e.g. currentClassId 5 and classId 6. A null currentClassId turns
            // this check off.
            val isPromoted = currentClassId != null && student.classId != currentClassId

            if (isPromoted) {
                // The isMarathi flag picks the language for every reason text, so one call never
                // mixes the two languages.
                reasons.add(
                    if (isMarathi) "विद्यार्थी पुढील वर्गात वर्गोन्नत झाला आहे" 
                    else "Student is promoted to next class"
                )
            }

            // Check admission info
            val hasMissingAdmission = admission == null ||
                    admission.admissionDate.isBlank() ||
                    admission.preSchoolName.isBlank() ||
                    admission.admissionClass.isBlank() ||
                    admission.admissionMedium.isBlank()

            // A missing admission record adds one general reason instead of the four field labels.
            // hasMissingAdmission above is true in both cases.
            if (admission == null) {
                reasons.add(if (isMarathi) "प्रवेश माहिती नोंदवलेली नाही" else "Admission information not recorded")
            } else {
                // Each blank admission field adds only its label, so the caller reads these as
                // missing items. For example, a blank date and a blank medium give two entries.
                if (admission.admissionDate.isBlank()) reasons.add(if (isMarathi) "प्रवेश दिनांक" else "Admission date")
                if (admission.preSchoolName.isBlank()) reasons.add(if (isMarathi) "यापूर्वीची शाळा" else "Previous school")
                if (admission.admissionClass.isBlank()) reasons.add(if (isMarathi) "प्रवेश वेळची इयत्ता" else "Admitted class")
                if (admission.admissionMedium.isBlank()) reasons.add(if (isMarathi) "शिक्षणाचे माध्यम" else "Medium of instruction")
            }

            // Check deletion info
            val hasMissingDeletion = student.deletedAt.isNullOrBlank() ||
                    student.deletionReason.isNullOrBlank() ||
                    student.leftClass.isNullOrBlank() ||
                    student.character.isNullOrBlank() ||
                    student.academicProgress.isNullOrBlank() ||
                    student.remark.isNullOrBlank()

            // Deletion fields are nullable, so isNullOrBlank treats null and whitespace-only
            // values the same. A blank deletedAt means the student was never removed from the
            // roll.
            if (student.deletedAt.isNullOrBlank()) reasons.add(if (isMarathi) "शाळा सोडल्याची तारीख (पट कमी केला नाही)" else "Leaving date (Student not deleted)")
            // These checks are independent, so a student missing all six deletion fields gets six
            // labels.
            if (student.deletionReason.isNullOrBlank()) reasons.add(if (isMarathi) "शाळा सोडण्याचे कारण" else "Reason for leaving")
            if (student.leftClass.isNullOrBlank()) reasons.add(if (isMarathi) "शाळा सोडतानाची इयत्ता" else "Class when left")
            if (student.character.isNullOrBlank()) reasons.add(if (isMarathi) "वर्तणूक" else "Character/Conduct")
            if (student.academicProgress.isNullOrBlank()) reasons.add(if (isMarathi) "प्रगती" else "Academic progress")
            if (student.remark.isNullOrBlank()) reasons.add(if (isMarathi) "शेरा" else "Remark")

            // One failing group is enough to list the student. A promoted student whose records
            // are complete is still listed, with only the promotion reason.
            if (hasMissingAdmission || hasMissingDeletion || isPromoted) {
                // The two flags let callers tell admission gaps apart from deletion gaps.
                // Promotion has no flag and appears only as a text in reasons.
                ineligibleList.add(
                    IneligibleTcStudent(
                        student,
                        hasMissingAdmission,
                        hasMissingDeletion,
                        reasons
                    )
                )
            }
        }

        // An empty result means every student passed, or the input list was empty.
        return ineligibleList
    }

    /**
     * Generate leaving certificates for all students in a class.
     */
    suspend fun generateBatchLeavingCertificates(
        tcDataList: List<TCRequiredData>,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchLeavingCertificatesClosure3(tcDataList, onProgress)
    )

    // ==================== Nondwahi ====================

    /**
     * Generate nondwahi for all students in a class, supporting multiple semesters.
     */
    suspend fun generateBatchNondwahi(
        students: List<Student>,
        school: School,
        viewModel: NondwahiViewModel,
        semesters: List<String>,
        isMarathi: Boolean = true,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchNondwahiClosure3(students, semesters, viewModel, school, isMarathi, onProgress)
    )

    /**
     * Generate nondwahi for all students in a class, supporting semester-1, semester-2 or BOTH.
     */
    suspend fun generateBatchNondwahi(
        students: List<Student>,
        school: School,
        viewModel: NondwahiViewModel,
        semester: String,
        isMarathi: Boolean = true,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> {
        // "BOTH" becomes SEMESTER_1 then SEMESTER_2, in that order. Any other string is passed on
        // as a one-item list without any check, so "SEMESTER_2" becomes listOf("SEMESTER_2").
        val semList = if (semester == "BOTH") listOf("SEMESTER_1", "SEMESTER_2") else listOf(semester)
        // Resolves to the list overload, so both overloads produce their PDF the same way and
        // return its Result unchanged.
        return generateBatchNondwahi(students, school, viewModel, semList, isMarathi, onProgress)
    }

    // ==================== Grade Cards ====================

    /**
     * Generate grade cards for all students in a class.
     */
    suspend fun generateBatchGradeCard(
        students: List<Student>,
        school: School,
        viewModel: GradeCardViewModel,
        reopeningDate: String = "15-06-2026",
        isMarathi: Boolean = true,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchGradeCardClosure3(students, viewModel, school, isMarathi, reopeningDate, onProgress)
    )

    /**
     * Generate annual grade cards for all students in a class.
     */
    suspend fun generateBatchAnnualGradeCards(
        students: List<Student>,
        school: School,
        classDetails: Class?,
        viewModel: GradeCardViewModel,
        reopeningDate: String = "15-06-2027",
        resultDate: String? = null,
        isMarathi: Boolean = true,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchAnnualGradeCardsClosure3(
            students,
            viewModel,
            school,
            classDetails,
            isMarathi,
            reopeningDate,
            resultDate,
            onProgress
        )
    )

    // ==================== Nirgam Certificate ====================

    /**
     * Generate Nirgam certificates in batch.
     */
    suspend fun generateBatchNirgam(
        students: List<Student>,
        school: School,
        admissionInfoMap: Map<Long, AdmissionInfo>,
        className: String,
        isMarathi: Boolean = true,
        certificateReason: String = "",
        issueDate: String = "",
        issuePlace: String = "",
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<ByteArray> = withContext(
        Dispatchers.Default,
        BatchPdfServiceGenerateBatchNirgamClosure3(
            students,
            admissionInfoMap,
            school,
            className,
            isMarathi,
            certificateReason,
            issueDate,
            issuePlace,
            onProgress
        )
    )

    /**
     * The Nirgam screen's batch: [generateBatchNirgam] for the school as the screen holds it, as one
     * merged PDF; a failure is thrown to the caller.
     */
    suspend fun generateNirgamBatchPdf(
        students: List<Student>,
        certificateReason: String,
        certificateLanguageIsMarathi: Boolean,
        schoolState: SchoolState,
        className: String,
        issueDate: String,
        issuePlace: String,
        admissionInfoMap: Map<Long, AdmissionInfo>,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): NirgamBatchPdf {
        // A null school id becomes 0L. The arguments are positional and must follow the parameter
        // order of School's constructor.
        val school = with(schoolState) {
            // The logo and the other fields are passed through from the screen state without
            // checks.
            School(id ?: 0L, name, udise, address, administration, email, boardName, affiliationNo, phoneNo, approvalNo, logo, headMasterName)
        }
        // getOrThrow rethrows the failure stored in the Result, so a failed batch reaches the
        // caller as an exception instead of a NirgamBatchPdf.
        val bytes = generateBatchNirgam(
            students, school, admissionInfoMap, className, certificateLanguageIsMarathi, certificateReason, issueDate, issuePlace, onProgress
        ).getOrThrow()
        // pdfBytes is always set here, even though NirgamBatchPdf allows null.
        return NirgamBatchPdf(html = "", pdfBytes = bytes)
    }
}

/** A Nirgam batch as the screen shows it: the merged PDF (the PDF forms make no HTML). */
class NirgamBatchPdf(val html: String, val pdfBytes: ByteArray?)
