/*
 * Checks whether a student, their admission record and the school hold every value a school
 * leaving certificate needs, and records a readable label for each gap. The JvmName annotation
 * makes Java callers see this function as a member of a class named PdfGeneratorKt. Personal
 * fields and the school name are tested with isBlank, while the nullable leaving details are
 * tested with isNullOrBlank. The result carries the label list, two group flags and a joined
 * message that exists only when at least one value is missing.
 */
@file:JvmName("PdfGeneratorKt")

package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student

/**
 * Validation logic for School Leaving Certificate data requirements
 */
fun validateTCRequiredData(
    student: Student,
    admissionInfo: AdmissionInfo?,
    school: School
): TCValidationResult {
    // Labels are added in the order the checks run, so the error message lists them in that same
    // order.
    val missingFields = mutableListOf<String>()
    var missingAdmissionInfo = false
    var missingDeletionInfo = false
    
    // Student personal info
    if (student.firstName.isBlank()) missingFields.add("Student First Name")
    if (student.fathersName.isBlank()) missingFields.add("Father's Name") 
    if (student.surname.isBlank()) missingFields.add("Student Surname")
    if (student.dob.isBlank()) missingFields.add("Date of Birth")
    if (student.mothersName.isBlank()) missingFields.add("Mother's Name")
    
    // School info
    if (school.name.isBlank()) missingFields.add("School Name")
    
    // Admission info (TC-specific)
    if (admissionInfo == null) {
        // A null record adds all four admission labels at once. These labels differ slightly from
        // the per-field ones: "Previous School Information" here, but "Previous School Name" when
        // the record exists and only that field is blank.
        missingAdmissionInfo = true
        missingFields.addAll(listOf(
            "Admission Date",
            "Previous School Information", 
            "Admitted Class",
            "Medium of Instruction"
        ))
    } else {
        // Validate required fields within admission info
        var hasAdmissionIssues = false
        if (admissionInfo.admissionDate.isBlank()) {
            missingFields.add("Admission Date")
            hasAdmissionIssues = true
        }
        if (admissionInfo.preSchoolName.isBlank()) {
            missingFields.add("Previous School Name")
            hasAdmissionIssues = true
        }
        if (admissionInfo.admissionClass.isBlank()) {
            missingFields.add("Admitted Class")
            hasAdmissionIssues = true
        }
        if (admissionInfo.admissionMedium.isBlank()) {
            missingFields.add("Medium of Instruction")
            hasAdmissionIssues = true
        }
        
        // The flag is set if any one of the four admission fields is blank.
        if (hasAdmissionIssues) {
            missingAdmissionInfo = true
        }
    }
    
    // Student leaving details (TC-specific)
    if (student.deletedAt.isNullOrBlank()) missingFields.add("Date of Leaving")
    if (student.deletionReason.isNullOrBlank()) missingFields.add("Reason for Leaving")
    // The missingDeletionInfo check below does not look at leftClass. A blank leftClass on its own
    // therefore leaves that flag false while still making the result invalid.
    if (student.leftClass.isNullOrBlank()) missingFields.add("Class When Left")
    if (student.character.isNullOrBlank()) missingFields.add("Character/Behaviour Remarks")
    if (student.academicProgress.isNullOrBlank()) missingFields.add("Academic Progress")
    if (student.remark.isNullOrBlank()) missingFields.add("Remark")
    
    // Check if any deletion/TC info is missing
    if (student.deletedAt.isNullOrBlank() || student.deletionReason.isNullOrBlank() ||
        student.character.isNullOrBlank() || student.academicProgress.isNullOrBlank() ||
        student.remark.isNullOrBlank()) {
        missingDeletionInfo = true
    }
    
    // For example, if everything is filled except remark, the result is invalid, missingFields is
    // ["Remark"], missingDeletionInfo is true, and the message reads "Missing required
    // information: Remark".
    val isValid = missingFields.isEmpty()
    
    // The message stays null whenever the data is valid.
    val errorMessage = if (!isValid) {
        "Missing required information: ${missingFields.joinToString(", ")}"
    } else null
    
    return TCValidationResult(
        isValid = isValid,
        missingFields = missingFields,
        missingAdmissionInfo = missingAdmissionInfo,
        missingDeletionInfo = missingDeletionInfo,
        errorMessage = errorMessage
    )
}
