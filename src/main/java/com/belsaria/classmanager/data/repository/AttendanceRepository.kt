/*
 * Provides the data layer for attendance records on top of `AttendanceDao`. Validation runs before
 * every insert or save, and a lookup by student, date and period decides whether a write inserts,
 * updates, skips or is rejected. Write methods return `Result`: `ValidationException` and
 * `BusinessRuleException` pass through unchanged, and any other exception is wrapped in
 * `DatabaseException`. Statistics methods read only the first list emitted by a DAO flow and
 * reduce it to counts and percentages. Read methods pass the DAO flows and queries straight
 * through.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.data.database.AttendanceDao
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.util.currentDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The only state is the DAO, so every method can be called independently, in any order.
 */
class AttendanceRepository(private val attendanceDao: AttendanceDao) {

    /**
     * Rejects a second record for the same student, date and period with a `BusinessRuleException`
     * rather than overwriting it; use `saveOrUpdateAttendance` to overwrite instead.
     */
    suspend fun insertAttendanceRecord(attendanceRecord: AttendanceRecord): Result<Unit> {
        return try {
            validateAttendanceRecord(attendanceRecord)

            // `classId` is not part of this lookup key, so a record for the same student, date and
            // period under another class also counts as existing.
            val existing = attendanceDao.getAttendanceByStudentDateType(
                studentId = attendanceRecord.studentId,
                date = attendanceRecord.date,
                periodKey = attendanceRecord.periodName
            )
            if (existing != null) {
                throw BusinessRuleException(
                    "Attendance already recorded for this student on this date and period",
                    "या विद्यार्थ्यासाठी या तारखेला आणि कालावधीसाठी उपस्थिती आधीच नोंदवली आहे"
                )
            }

            attendanceDao.insertAttendanceRecord(attendanceRecord)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: BusinessRuleException) {
            Result.failure(e)
        } catch (e: Exception) {
            // Exceptions from validation and the duplicate check are returned as they are, so
            // callers can tell them apart from storage failures, which arrive as
            // `DatabaseException` with the original exception as cause.
            Result.failure(DatabaseException("Failed to save attendance / उपस्थिती जतन करण्यात अयशस्वी", e))
        }
    }

    /**
     * On success the result is the word "updated" or "saved", telling the caller which path ran.
     */
    suspend fun saveOrUpdateAttendance(attendanceRecord: AttendanceRecord): Result<String> {
        return try {
            validateAttendanceRecord(attendanceRecord)

            val existingRecord = attendanceDao.getAttendanceByStudentDateType(
                studentId = attendanceRecord.studentId,
                date = attendanceRecord.date,
                periodKey = attendanceRecord.periodName
            )

            if (existingRecord != null) {
                // Only the id is taken from the stored row, so the update targets that row while
                // every other field comes from the incoming record.
                val updatedRecord = attendanceRecord.copy(id = existingRecord.id)
                attendanceDao.updateAttendanceRecord(updatedRecord)
                Result.success("updated")
            } else {
                attendanceDao.insertAttendanceRecord(attendanceRecord)
                Result.success("saved")
            }
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: BusinessRuleException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save attendance / उपस्थिती जतन करण्यात अयशस्वी", e))
        }
    }

    /**
     * Checks run in a fixed order and the first failure throws. Because the format check comes
     * first, `isDateInFuture` never sees an unparseable date here.
     */
    private suspend fun validateAttendanceRecord(attendanceRecord: AttendanceRecord) {
        // Validate date format
        if (!isValidDate(attendanceRecord.date)) {
            throw ValidationException(
                "Invalid date format. Use YYYY-MM-DD",
                "अवैध तारीख स्वरूप. YYYY-MM-DD वापरा"
            )
        }

        // Validate date is not in future
        if (isDateInFuture(attendanceRecord.date)) {
            throw ValidationException(
                "Attendance date cannot be in the future",
                "उपस्थिती तारीख भविष्यात असू शकत नाही"
            )
        }

        // Validate period name
        if (!isValidPeriodName(attendanceRecord.periodName)) {
            throw ValidationException(
                "Invalid period name. Must be one of: ${AttendanceConstants.PERIOD_KEYS_ORDERED.joinToString(", ")}",
                "अवैध कालावधी नाव"
            )
        }

        // Validate student ID
        if (attendanceRecord.studentId <= 0) {
            throw ValidationException(
                "Invalid student ID",
                "अवैध विद्यार्थी आयडी"
            )
        }

        // Validate class ID
        if (attendanceRecord.classId <= 0) {
            throw ValidationException(
                "Invalid class ID",
                "अवैध वर्ग आयडी"
            )
        }
    }

    /**
     * Uses ISO-8601 calendar-date parsing: four-digit year, two-digit month and day joined by
     * hyphens. Any parse exception, including an impossible day such as the 30th of February,
     * makes the date invalid.
     */
    private fun isValidDate(dateString: String): Boolean {
        return try {
            // ISO-8601 parsing
            kotlinx.datetime.LocalDate.parse(dateString)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun isDateInFuture(dateString: String): Boolean {
        return try {
            val date = kotlinx.datetime.LocalDate.parse(dateString)
            val today = currentDate
            // The comparison is strict, so today's date is accepted and only later dates are
            // rejected.
            date > today
        } catch (e: Exception) {
            // Unparseable input reports "not in future" here; the format check is what rejects it.
            false
        }
    }

    private fun isValidPeriodName(periodName: String): Boolean {
        // Exact, case-sensitive membership, so a name differing only in letter case fails
        // validation.
        return periodName in AttendanceConstants.PERIOD_KEYS_ORDERED
    }

    /**
     * Takes a single snapshot of the student's records for one period in the month. Later database
     * changes do not update the result.
     */
    suspend fun calculateAttendanceStatistics(
        studentId: Long,
        classId: Long,
        yearMonth: String,
        periodKey: String
    ): AttendanceStatistics {
        return try {
            val attendanceRecords = getAttendanceForStudentInMonthByPeriod(
                classId, studentId, yearMonth, periodKey
            ).first()

            val presentDays = attendanceRecords.count { it.isPresent() }
            // Every record that is not present counts as absent, so `presentDays + absentDays`
            // always equals `totalDays`.
            val absentDays = attendanceRecords.count { !it.isPresent() }
            val totalDays = attendanceRecords.size
            // Example: 18 present out of 20 records gives 18 / 20 × 100 = 90.0. With no records
            // the zero guard returns 0.0 instead of dividing by zero.
            val attendancePercentage = if (totalDays > 0) (presentDays.toDouble() / totalDays) * 100.0 else 0.0

            AttendanceStatistics(
                presentDays = presentDays,
                absentDays = absentDays,
                totalDays = totalDays,
                attendancePercentage = attendancePercentage
            )
        } catch (e: Exception) {
            // Any failure yields all zeros, which looks the same as a month with no records.
            AttendanceStatistics(
                presentDays = 0,
                absentDays = 0,
                totalDays = 0,
                attendancePercentage = 0.0
            )
        }
    }

    suspend fun calculateClassAttendanceStatistics(
        classId: Long,
        yearMonth: String,
        periodKey: String
    ): ClassAttendanceStatistics {
        return try {
            // The snapshot covers all students in the class for the month and period.
            val attendanceRecords = getAttendanceForClassInMonthByPeriod(classId, yearMonth, periodKey).first()
            val totalRecords = attendanceRecords.size
            val presentCount = attendanceRecords.count { it.isPresent() }
            val absentCount = attendanceRecords.count { !it.isPresent() }
            // Working days come from a separate DAO query, not from these records, so they need
            // not match the number of distinct dates in the list.
            val workingDays = getWorkingDaysForClassInMonthByPeriod(classId, yearMonth, periodKey)
            // Counts only students with at least one record in this month and period; students who
            // were never marked are not included.
            val uniqueStudents = attendanceRecords.map { it.studentId }.distinct().size
            // A mark-weighted percentage, not a mean of per-student percentages. Example: 30 marks
            // with 24 present gives 80.0, regardless of how the marks are spread across students.
            val averageAttendance = if (totalRecords > 0) {
                (presentCount.toDouble() / totalRecords) * 100.0
            } else {
                0.0
            }

            ClassAttendanceStatistics(
                totalStudents = uniqueStudents,
                workingDays = workingDays,
                totalPresentMarks = presentCount,
                totalAbsentMarks = absentCount,
                averageAttendancePercentage = averageAttendance
            )
        } catch (e: Exception) {
            ClassAttendanceStatistics(
                totalStudents = 0,
                workingDays = 0,
                totalPresentMarks = 0,
                totalAbsentMarks = 0,
                averageAttendancePercentage = 0.0
            )
        }
    }

    /**
     * These readers pass DAO results straight through, with no validation and no `Result`
     * wrapping, so their exceptions reach the caller unchanged.
     */
    fun getMonthlyAttendance(classId: Long, monthYear: String) =
        attendanceDao.getMonthlyAttendance(classId, monthYear)

    fun getStudentAttendanceHistory(studentId: Long) =
        attendanceDao.getStudentAttendanceHistory(studentId)

    fun getAttendanceForClassByDateAndType(classId: Long, date: String, periodKey: String) =
        attendanceDao.getAttendanceForClassByDateAndType(classId, date, periodKey)

    fun getAttendanceForDate(date: String): Flow<List<AttendanceRecord>> =
        attendanceDao.getAttendanceForDate(date)

    fun getAttendanceForClassByDate(classId: Long, date: String): Flow<List<AttendanceRecord>> =
        attendanceDao.getAttendanceForClassByDate(classId, date)

    suspend fun getWorkingDaysForClassInMonth(classId: Long, yearMonthPattern: String) =
        attendanceDao.getWorkingDaysForClassInMonth(classId, yearMonthPattern)

    fun getDailyAttendanceForStudentInMonth(classId: Long, studentId: Long, yearMonthPattern: String): Flow<List<AttendanceRecord>> =
        attendanceDao.getDailyAttendanceForStudentInMonth(classId, studentId, yearMonthPattern)

    fun getAttendanceForStudentInMonthByPeriod(classId: Long, studentId: Long, yearMonthPattern: String, periodKey: String): Flow<List<AttendanceRecord>> =
        attendanceDao.getAttendanceForStudentInMonthByPeriod(classId, studentId, yearMonthPattern, periodKey)

    suspend fun getWorkingDaysForClassInMonthByPeriod(classId: Long, yearMonthPattern: String, periodKey: String): Int =
        attendanceDao.getWorkingDaysForClassInMonthByPeriod(classId, yearMonthPattern, periodKey)

    fun getAttendanceForClassInMonthByPeriod(classId: Long, yearMonthPattern: String, periodKey: String): Flow<List<AttendanceRecord>> =
        attendanceDao.getAttendanceForClassInMonthByPeriod(classId, yearMonthPattern, periodKey)

    fun getDistinctPeriodNamesForClass(classId: Long): Flow<List<String>> =
        attendanceDao.getDistinctPeriodNamesForClass(classId)

    suspend fun countDistinctAttendanceDaysForClassInMonth(classId: Long, yearMonth: String): Int =
        attendanceDao.countDistinctAttendanceDaysForClassInMonth(classId, yearMonth)

    /**
     * Deletes every record of the class for that date and period. A storage failure becomes a
     * `DatabaseException`.
     */
    suspend fun deleteAttendanceByClassDateAndPeriod(classId: Long, date: String, periodName: String): Result<Unit> {
        return try {
            attendanceDao.deleteAttendanceByClassDateAndPeriod(classId, date, periodName)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to delete attendance / उपस्थिती हटवण्यात अयशस्वी", e))
        }
    }

    /**
     * Records that already exist are skipped without error, so the count covers only new rows.
     * Example: five records, two already stored, gives success(3).
     */
    suspend fun bulkInsertAttendance(attendanceRecords: List<AttendanceRecord>): Result<Int> {
        return try {
            var insertedCount = 0

            for (record in attendanceRecords) {
                // The first invalid record stops the loop, and the result is its
                // `ValidationException` instead of a count.
                validateAttendanceRecord(record)

                val existing = attendanceDao.getAttendanceByStudentDateType(
                    studentId = record.studentId,
                    date = record.date,
                    periodKey = record.periodName
                )
                if (existing == null) {
                    attendanceDao.insertAttendanceRecord(record)
                    insertedCount++
                }
            }

            Result.success(insertedCount)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: BusinessRuleException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save attendance records / उपस्थिती रेकॉर्ड जतन करण्यात अयशस्वी", e))
        }
    }

    /**
     * Delegates each record to `saveOrUpdateAttendance`, so the count includes both saves and
     * updates. Processing stops at the first record that fails.
     */
    suspend fun bulkSaveOrUpdateAttendance(attendanceRecords: List<AttendanceRecord>): Result<Int> {
        return try {
            var processedCount = 0

            attendanceRecords.forEach { record ->
                val result = saveOrUpdateAttendance(record)
                if (result.isSuccess) {
                    processedCount++
                } else {
                    // Rethrowing moves the per-record failure into the catches below, so a
                    // validation failure reaches the caller as the same exception.
                    throw result.exceptionOrNull() ?: Exception("Failed to save attendance")
                }
            }

            Result.success(processedCount)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: BusinessRuleException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save attendance records / उपस्थिती रेकॉर्ड जतन करण्यात अयशस्वी", e))
        }
    }

    /**
     * Result of `calculateAttendanceStatistics`: day counts and a percentage from 0.0 to 100.0.
     */
    data class AttendanceStatistics(
        val presentDays: Int,
        val absentDays: Int,
        val totalDays: Int,
        val attendancePercentage: Double
    )

    /**
     * Result of `calculateClassAttendanceStatistics`. The present and absent totals count marks
     * across all students, not days.
     */
    data class ClassAttendanceStatistics(
        val totalStudents: Int,
        val workingDays: Int,
        val totalPresentMarks: Int,
        val totalAbsentMarks: Int,
        val averageAttendancePercentage: Double
    )
}
