/*
 * Stores and reads a student's AdmissionInfo through AdmissionInfoDao, checking the record before
 * each insert and update. Both write methods run validateAdmissionInfo before touching the DAO and
 * return a Result. A ValidationException passes through unchanged, while any other exception is
 * wrapped in a DatabaseException with a bilingual message. Deletes and the lookup by student id go
 * straight to the DAO, with no validation and no Result wrapping. Dates are DD-MM-YYYY strings,
 * parsed by parseDDMMYYYY and compared against getCurrentDate.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.AdmissionInfoDao
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.util.getCurrentDate
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Repository for admission information operations
 */
class AdmissionInfoRepository(private val admissionInfoDao: AdmissionInfoDao) {

    /**
     * Returns the id from the DAO insert. The ValidationException branch comes first, so
     * validation failures keep their own message instead of the database one.
     */
    suspend fun insertAdmissionInfo(admissionInfo: AdmissionInfo): Result<Long> = try {
        // Validate admission info
        validateAdmissionInfo(admissionInfo)

        val id = admissionInfoDao.insertAdmissionInfo(admissionInfo)
        Result.success(id)
    } catch (e: ValidationException) {
        Result.failure(e)
    } catch (e: Exception) {
        Result.failure(DatabaseException("Failed to save admission information / प्रवेश माहिती जतन करण्यात अयशस्वी", e))
    }

    suspend fun updateAdmissionInfo(admissionInfo: AdmissionInfo): Result<Unit> = try {
        // Validate admission info
        validateAdmissionInfo(admissionInfo)

        admissionInfoDao.updateAdmissionInfo(admissionInfo)
        Result.success(Unit)
    } catch (e: ValidationException) {
        Result.failure(e)
    } catch (e: Exception) {
        Result.failure(DatabaseException("Failed to update admission information / प्रवेश माहिती अद्यतनित करण्यात अयशस्वी", e))
    }

    suspend fun deleteAdmissionInfo(admissionInfo: AdmissionInfo) {
        admissionInfoDao.deleteAdmissionInfo(admissionInfo)
    }

    suspend fun deleteAdmissionInfoByStudentId(studentId: Long) {
        admissionInfoDao.deleteAdmissionInfoByStudentId(studentId)
    }

    fun getAdmissionInfoByStudentId(studentId: Long): Flow<AdmissionInfo?> {
        return admissionInfoDao.getAdmissionInfoByStudentId(studentId)
    }

    /**
     * Validates admission information
     */
    private fun validateAdmissionInfo(admissionInfo: AdmissionInfo) {
        // Validate admission date if provided
        if (admissionInfo.admissionDate.isNotBlank()) {
            // Only a non-blank date is checked, so a blank admissionDate passes. For example,
            // 05-13-2023 fails because month 13 makes LocalDate throw, while 5-6-2023 passes
            // because toInt accepts single digits.
            if (!isValidDate(admissionInfo.admissionDate)) {
                throw ValidationException(
                    "Invalid admission date format. Use DD-MM-YYYY",
                    "अवैध प्रवेश तारीख स्वरूप. DD-MM-YYYY वापरा"
                )
            }
            // Check if admission date is not in future
            if (!isDateInPastOrToday(admissionInfo.admissionDate)) {
                // A date equal to today passes, since isDateInPastOrToday compares with <=.
                throw ValidationException(
                    "Admission date cannot be in the future",
                    "प्रवेश तारीख भविष्यात असू शकत नाही"
                )
            }
        }

        // Pre-school info validation
        val hasPreviousSchoolDetails = admissionInfo.preSchoolUdise.isNotBlank() ||
                admissionInfo.preSchoolClass.isNotBlank() ||
                admissionInfo.preSchoolMedium.isNotBlank()

        // A school name given on its own is allowed, but a UDISE, class or medium entered with a
        // blank name is rejected.
        if (hasPreviousSchoolDetails && admissionInfo.preSchoolName.isBlank()) {
            throw ValidationException(
                "Previous school name is required when other school details are provided",
                "इतर शाळा तपशील प्रदान केल्यावर मागील शाळेचे नाव आवश्यक आहे"
            )
        }

        // Validate class name if provided
        if (admissionInfo.admissionClass.isNotBlank() && admissionInfo.admissionClass.length > 50) {
            // The limit is 50 characters: a 51-character name fails and a 50-character name
            // passes.
            throw ValidationException(
                "Admission class name is too long",
                "प्रवेश वर्गाचे नाव खूप लांब आहे"
            )
        }

        // Validate medium if provided
        if (admissionInfo.admissionMedium.isNotBlank() && admissionInfo.admissionMedium.length > 50) {
            throw ValidationException(
                "Medium name is too long",
                "माध्यमाचे नाव खूप लांब आहे"
            )
        }
    }

    /**
     * Helper function to check if date string is valid DD-MM-YYYY format
     */
    private fun isValidDate(dateString: String): Boolean {
        // Any exception from parsing, including NumberFormatException from toInt, yields false.
        return try {
            parseDDMMYYYY(dateString) // throws an exception if the format is wrong
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Helper function to check if date is in past or today
     */
    private fun isDateInPastOrToday(dateString: String): Boolean {
        // A parse failure also returns false here, but validateAdmissionInfo only calls this after
        // isValidDate has succeeded.
        return try {
            val date = parseDDMMYYYY(dateString)
            val today = getCurrentDate()
            date <= today
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Helper function to parse DD-MM-YYYY format into LocalDate
     */
    private fun parseDDMMYYYY(dateString: String): LocalDate {
        val parts = dateString.split("-")
        // For example, 01-02-2023 splits into three parts giving day 1, month 2 and year 2023. An
        // extra dash or a leading minus changes the part count and fails here.
        if (parts.size != 3) throw IllegalArgumentException("Invalid date format")
        val day = parts[0].toInt()
        val month = parts[1].toInt()
        val year = parts[2].toInt()
        // The arguments go in year, month, day order, the reverse of the string's order.
        // Impossible dates such as 31-02-2023 throw here.
        return LocalDate(year, month, day)
    }
}
