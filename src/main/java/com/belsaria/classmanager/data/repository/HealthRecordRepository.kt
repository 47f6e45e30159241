/*
 * Checks health records before handing them to the DAO, and passes reads and deletes straight
 * through. Inserts and updates run validateHealthRecord first. A ValidationException comes back as
 * a failed Result unchanged. Any other exception is wrapped in DatabaseException with the original
 * as cause. Validation checks the name, value and date in a fixed order, then applies a range or
 * format rule picked from the parameter name.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.HealthRecordDao
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.util.currentDate
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

class HealthRecordRepository(private val healthRecordDao: HealthRecordDao) {

    /**
     * On success, wraps the Long returned by the DAO insert.
     */
    suspend fun insertHealthRecord(healthRecord: HealthRecord): Result<Long> {
        return try {
            validateHealthRecord(healthRecord)
            val id = healthRecordDao.insertHealthRecord(healthRecord)
            Result.success(id)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save health record / आरोग्य नोंद जतन करण्यात अयशस्वी", e))
        }
    }

    suspend fun updateHealthRecord(healthRecord: HealthRecord): Result<Unit> {
        return try {
            validateHealthRecord(healthRecord)
            healthRecordDao.updateHealthRecord(healthRecord)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to update health record / आरोग्य नोंद अद्यतनित करण्यात अयशस्वी", e))
        }
    }

    /**
     * Unlike insert and update, this has no Result wrapping, so DAO exceptions reach the caller.
     */
    suspend fun deleteHealthRecord(healthRecord: HealthRecord) = healthRecordDao.deleteHealthRecord(healthRecord)

    /**
     * Hands back the DAO's Flow as is, with nothing validated or caught here.
     */
    fun getHealthRecords(studentId: Long): Flow<List<HealthRecord>> {
        return healthRecordDao.getHealthRecords(studentId)
    }

    suspend fun deleteHealthRecordsByStudentId(studentId: Long) {
        healthRecordDao.deleteHealthRecordsByStudentId(studentId)
    }

    /**
     * Throws on the first failed check, so only one message comes back per call. The blank check
     * precedes the length check, so an empty name gets the required message. The date format is
     * checked before the future-date rule.
     */
    private fun validateHealthRecord(healthRecord: HealthRecord) {
        if (healthRecord.parameterName.isBlank()) {
            throw ValidationException(
                "Parameter name is required",
                "पॅरामीटर नाव आवश्यक आहे"
            )
        }

        if (healthRecord.parameterName.length < 2) {
            throw ValidationException(
                "Parameter name must be at least 2 characters",
                "पॅरामीटर नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }

        if (healthRecord.parameterValue.isBlank()) {
            throw ValidationException(
                "Parameter value is required",
                "पॅरामीटर मूल्य आवश्यक आहे"
            )
        }

        if (healthRecord.recordDate.isBlank()) {
            throw ValidationException(
                "Record date is required",
                "नोंद तारीख आवश्यक आहे"
            )
        }

        if (!isValidDate(healthRecord.recordDate)) {
            throw ValidationException(
                "Invalid record date format. Use DD-MM-YYYY",
                "अवैध नोंद तारीख स्वरूप. DD-MM-YYYY वापरा"
            )
        }

        if (!isDateInPastOrToday(healthRecord.recordDate)) {
            throw ValidationException(
                "Record date cannot be in the future",
                "नोंद तारीख भविष्यात असू शकत नाही"
            )
        }

        // Validate parameter value based on type
        validateParameterValue(healthRecord.parameterName, healthRecord.parameterValue)
    }

    private fun validateParameterValue(parameterName: String, parameterValue: String) {
        // Lowercasing lets "Body Weight" match. The when takes the first branch that fits, so a
        // name holding both "weight" and "height" gets only the weight rule. Names matching no
        // branch get no extra check.
        val lowerParamName = parameterName.lowercase()
        when {
            lowerParamName.contains("weight") || lowerParamName.contains("वजन") -> {
                // A value that does not parse as a number skips the range check. Otherwise 0 is
                // rejected and 300 accepted, e.g. "42.5" passes.
                val weight = parameterValue.toDoubleOrNull()
                if (weight != null && (weight <= 0 || weight > 300)) {
                    throw ValidationException(
                        "Weight must be between 0 and 300 kg",
                        "वजन ० ते ३०० किलो दरम्यान असणे आवश्यक आहे"
                    )
                }
            }
            lowerParamName.contains("height") || lowerParamName.contains("उंची") -> {
                val height = parameterValue.toDoubleOrNull()
                if (height != null && (height <= 0 || height > 300)) {
                    throw ValidationException(
                        "Height must be between 0 and 300 cm",
                        "उंची ० ते ३०० सेमी दरम्यान असणे आवश्यक आहे"
                    )
                }
            }
            lowerParamName.contains("temperature") || lowerParamName.contains("तापमान") -> {
                val temp = parameterValue.toDoubleOrNull()
                // Both bounds are inclusive: 90 and 110 pass, while 89.9 fails.
                if (temp != null && (temp < 90 || temp > 110)) {
                    throw ValidationException(
                        "Temperature must be between 90°F and 110°F",
                        "तापमान ९०°F ते ११०°F दरम्यान असणे आवश्यक आहे"
                    )
                }
            }
            lowerParamName.contains("blood pressure") || lowerParamName.contains("रक्तदाब") -> {
                // The value is trimmed before matching: " 120/80 " passes, while "120 / 80" and
                // "1200/80" fail.
                val bpPattern = Regex("^\\d{2,3}/\\d{2,3}$")
                if (!bpPattern.matches(parameterValue.trim())) {
                    throw ValidationException(
                        "Blood pressure must be in format XXX/YYY",
                        "रक्तदाब XXX/YYY स्वरूपात असणे आवश्यक आहे"
                    )
                }
            }
        }
    }

    private fun isValidDate(dateString: String): Boolean {
        // Splitting on "-" and reversing gives the ISO order LocalDate.parse reads. "31-04-2024"
        // becomes "2024-04-31" and fails, since April has 30 days.
        return try {
            // Accepts DD-MM-YYYY, the form the view model checks, e.g. "29-02-2024"; "29/02/2024"
            // throws and yields false.
            LocalDate.parse(dateString.split("-").reversed().joinToString("-"))
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun isDateInPastOrToday(dateString: String): Boolean {
        return try {
            // This uses the same reversal as isValidDate, which runs first, so parsing here only
            // throws when called on its own. For example, "05-03-2024" becomes "2024-03-05" and is
            // compared with currentDate.
            val date = LocalDate.parse(dateString.split("-").reversed().joinToString("-"))
            val today = currentDate
            date <= today
        } catch (e: Exception) {
            false
        }
    }
}
