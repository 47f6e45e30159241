/*
 * Turns each list emitted by a flow of students into a list of full export records. For every
 * student in an emitted list, four lookups run one after another, each taking only the first value
 * of its repository flow, and the results are merged with the student's own fields into one
 * StudentFullData. The shared StudentRepository supplies the family, admission, financial and
 * health sub-repositories. A list is emitted only after all its students are done, so a large list
 * costs four suspending reads per student before anything is emitted.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.ExportableHealthRecordEntry
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentFullData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Maps a [List] of [Student] to [List] of [StudentFullData] by fetching
 * all satellite data from the respective repositories.
 */
fun kotlinx.coroutines.flow.Flow<List<Student>>.mapToExportList(
    repository: StudentRepository
): Flow<List<StudentFullData>> = map { students ->
    students.map { student ->
        val familyInfo = repository.familyInfoRepository.getFamilyInfoByStudentId(student.id).first()
        // first() suspends until the lookup flow emits and then stops collecting, so later updates
        // to this record are not seen here. If the flow finishes without emitting, first() throws
        // NoSuchElementException and the mapping of the whole list fails. A null emission is
        // allowed and is handled by the fallbacks below.
        val admissionInfo = repository.admissionInfoRepository.getAdmissionInfoByStudentId(student.id).first()
        val financialInfo = repository.financialInfoRepository.getFinancialInfo(student.id).first()
        // Health records arrive as a non-null list, and an empty list simply yields an export with
        // no health entries.
        val healthRecords = repository.healthRecordRepository.getHealthRecords(student.id).first()

        // Missing satellite rows are filled differently by kind. Family parent names fall back to
        // the student's own, so a student with fathersName "A" and no family row exports
        // familyFathersName "A". Guardian and sibling names stay null, while financial and
        // admission fields become empty strings.
        StudentFullData(
            genRegiNo = student.genRegiNo,
            rollNo = student.rollNo,
            firstName = student.firstName,
            studentFathersName = student.fathersName,
            surname = student.surname,
            sex = student.sex,
            dob = student.dob,
            religion = student.religion,
            caste = student.caste,
            subCaste = student.subCaste,
            casteCategory = student.casteCategory,
            photoUri = student.photo,
            birthPlace = student.birthPlace,
            birthPlaceAddress = student.birthPlaceAddress,
            adharNo = student.adharNo,
            schoolAssignedStudentId = student.studentId,
            apaarNo = student.apaarNo,
            nationality = student.nationality,
            motherTongue = student.motherTongue,
            fathersProfession = student.fathersProfession,
            mothersProfession = student.mothersProfession,
            studentMothersName = student.mothersName,
            address = student.address,
            fathersContact = student.fathersContact,
            mothersContact = student.mothersContact,
            email = student.email,
            location = student.location,
            bloodGroup = student.bloodGroup,
            classAdmissionDate = student.classAdmissionDate,
            isActive = student.isActive,
            deletedAt = student.deletedAt,
            deletedBy = student.deletedBy,
            deletionReason = student.deletionReason,
            leftClass = student.leftClass,
            remark = student.remark,
            leftAcademicYear = student.leftAcademicYear,
            character = student.character,
            academicProgress = student.academicProgress,
            // Family Info
            familyFathersName = familyInfo?.fathersNameFamily ?: student.fathersName,
            familyMothersName = familyInfo?.mothersNameFamily ?: student.mothersName,
            guardianName = familyInfo?.guardianName,
            siblingName1 = familyInfo?.siblingName1,
            siblingName2 = familyInfo?.siblingName2,
            // Financial Info
            accountNo = financialInfo?.accountNo ?: "",
            ifscCode = financialInfo?.ifscCode ?: "",
            bankName = financialInfo?.bankName ?: "",
            bankBranch = financialInfo?.bankBranch ?: "",
            accountHolderName = financialInfo?.accountHolderName ?: "",
            relationToAccountHolder = financialInfo?.relaion ?: "",
            // Admission Info
            preSchoolName = admissionInfo?.preSchoolName ?: "",
            preSchoolUdise = admissionInfo?.preSchoolUdise ?: "",
            preSchoolClass = admissionInfo?.preSchoolClass ?: "",
            preSchoolMedium = admissionInfo?.preSchoolMedium ?: "",
            admissionDate = admissionInfo?.admissionDate ?: "",
            admissionClass = admissionInfo?.admissionClass ?: "",
            admissionMedium = admissionInfo?.admissionMedium ?: "",
            // Health Records
            healthRecords = healthRecords.map {
                // Each record keeps only its name, value and date, in the order the repository
                // returned them.
                ExportableHealthRecordEntry(
                    parameterName = it.parameterName,
                    parameterValue = it.parameterValue,
                    recordDate = it.recordDate
                )
            }
        )
    }
}
