/*
 * Holds one student's complete record as a single immutable value: personal details, lifecycle and
 * deletion flags, family, bank and admission fields, and a list of health record entries, with
 * every date kept as a plain string.
 */
package com.belsaria.classmanager.data.model

/**
 * Only apaarNo, the lifecycle fields and character and academicProgress have defaults (isActive
 * true, the rest null), so every other field, even nullable ones like photoUri, must be passed.
 * The class does no validation, so familyFathersName may differ from studentFathersName, and as a
 * data class its equality compares every field, including the whole healthRecords list.
 */
data class StudentFullData(
    // Student details
    val genRegiNo: String,
    val rollNo: String,
    val firstName: String,
    val studentFathersName: String,
    val surname: String,
    val sex: String,
    val dob: String,
    val religion: String,
    val caste: String,
    val subCaste: String,
    val casteCategory: String,
    val photoUri: String?,
    val birthPlace: String,
    val birthPlaceAddress: String,
    val adharNo: String?,
    val schoolAssignedStudentId: String?,
    val apaarNo: String? = null,
    val nationality: String,
    val motherTongue: String,
    val fathersProfession: String,
    val mothersProfession: String,
    val studentMothersName: String,
    val address: String,
    val fathersContact: String,
    val mothersContact: String?,
    val email: String?,
    val location: String?,
    val bloodGroup: String?,
    val classAdmissionDate: String?,

    // Lifecycle flags
    val isActive: Boolean = true,
    val deletedAt: String? = null,
    val deletedBy: String? = null,
    val deletionReason: String? = null,
    val leftClass: String? = null,
    val remark: String? = null,
    val leftAcademicYear: String? = null,

    // Character and academic progress
    val character: String? = null,
    val academicProgress: String? = null,

    // Family
    val familyFathersName: String,
    val familyMothersName: String,
    val guardianName: String?,
    val siblingName1: String?,
    val siblingName2: String?,

    // Bank details
    val accountNo: String,
    val ifscCode: String,
    val bankName: String,
    val bankBranch: String,
    val accountHolderName: String,
    val relationToAccountHolder: String,

    // Admission
    val preSchoolName: String,
    val preSchoolUdise: String,
    val preSchoolClass: String,
    val preSchoolMedium: String,
    val admissionDate: String,
    val admissionClass: String,
    val admissionMedium: String,

    // Health records
    val healthRecords: List<ExportableHealthRecordEntry>
)
