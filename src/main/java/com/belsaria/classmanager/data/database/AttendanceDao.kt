/*
 * Declares the Room queries for the attendance_records table. Writes go through REPLACE inserts,
 * updates and deletes scoped by class, or by class, date and period together. Reads filter by
 * student, class, date, period name and month. Flow results re-emit whenever the table changes,
 * while suspend functions run once. Month filters treat date as text whose leading characters are
 * the year and month, matched as a prefix. Working-day counts are distinct dates that have at
 * least one matching record.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.belsaria.classmanager.data.model.AttendanceRecord
import kotlinx.coroutines.flow.Flow

/**
 * Attendance DAO
 * Database operations for attendance records.
 */
@Dao
interface AttendanceDao {

    // --- CORE INSERT/UPDATE ---

    // Replace Strategy (a conflicting row is replaced by the new one)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttendanceRecords(attendanceRecords: List<AttendanceRecord>)

    /**
     * On a conflict with any key or unique constraint, SQLite deletes the existing row before
     * inserting this one, so the new record wins instead of the insert throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttendanceRecord(attendanceRecord: AttendanceRecord)

    /**
     * Matches the row by primary key. If no row has that key, nothing changes and no error is
     * raised.
     */
    @Update
    suspend fun updateAttendanceRecord(attendanceRecord: AttendanceRecord)

    // --- DELETION ---

    @Query("DELETE FROM attendance_records WHERE classId = :classId")
    suspend fun deleteAttendanceByClassId(classId: Long)

    /**
     * All three values must match exactly. The date is compared as a string, so it must use the
     * same format as the stored value.
     */
    @Query("DELETE FROM attendance_records WHERE classId = :classId AND date = :date AND periodName = :periodName")
    suspend fun deleteAttendanceByClassDateAndPeriod(classId: Long, date: String, periodName: String)


    // --- RETRIEVAL (Student Level) ---

    @Query("SELECT * FROM attendance_records WHERE studentId = :studentId ORDER BY date DESC")
    fun getStudentAttendanceHistory(studentId: Long): Flow<List<AttendanceRecord>>

    /**
     * Returns the first matching row, or null when the student has no record for that date and
     * period.
     */
    @Query("SELECT * FROM attendance_records WHERE studentId = :studentId AND date = :date AND periodName = :periodKey LIMIT 1")
    suspend fun getAttendanceByStudentDateType(studentId: Long, date: String, periodKey: String): AttendanceRecord?


    // --- RETRIEVAL (Class Level) ---

    // Get all attendance for a student in a month (Daily only)
    @Query("SELECT * FROM attendance_records WHERE classId = :classId AND studentId = :studentId AND date LIKE :yearMonthPattern || '%' AND periodName = 'Daily'")
    fun getDailyAttendanceForStudentInMonth(classId: Long, studentId: Long, yearMonthPattern: String): Flow<List<AttendanceRecord>>

    // Get specific period attendance for a student in a month
    @Query("SELECT * FROM attendance_records WHERE classId = :classId AND studentId = :studentId AND date LIKE :yearMonthPattern || '%' AND periodName = :periodKey")
    fun getAttendanceForStudentInMonthByPeriod(classId: Long, studentId: Long, yearMonthPattern: String, periodKey: String): Flow<List<AttendanceRecord>>

    /**
     * Concatenation binds tighter than LIKE, so a "YYYY-MM" argument becomes the prefix pattern
     * "YYYY-MM%". Any % or _ inside the argument would also act as a wildcard.
     */
    @Query("SELECT * FROM attendance_records WHERE classId = :classId AND date LIKE :yearMonthPattern || '%' AND periodName = :periodKey")
    fun getAttendanceForClassInMonthByPeriod(classId: Long, yearMonthPattern: String, periodKey: String): Flow<List<AttendanceRecord>>

    /**
     * Returns records for every period on that date, not just one period.
     */
    @Query("SELECT * FROM attendance_records WHERE classId = :classId AND date = :date")
    fun getAttendanceForClassByDate(classId: Long, date: String): Flow<List<AttendanceRecord>>

    @Query("SELECT * FROM attendance_records WHERE classId = :classId AND date = :date AND periodName = :periodKey")
    fun getAttendanceForClassByDateAndType(classId: Long, date: String, periodKey: String): Flow<List<AttendanceRecord>>

    /**
     * Spans all classes, so callers must group by classId themselves if needed.
     */
    @Query("SELECT * FROM attendance_records WHERE date = :date")
    fun getAttendanceForDate(date: String): Flow<List<AttendanceRecord>>

    // --- AGGREGATION & HELPERS ---

    @Query("SELECT * FROM attendance_records WHERE classId = :classId AND date LIKE :monthYear || '%'")
    fun getMonthlyAttendance(classId: Long, monthYear: String): Flow<List<AttendanceRecord>>

    /**
     * Counts each date once, however many students have Daily rows on it. For example, 30 students
     * marked on the same day yield 1. The result is 0 when the month has no Daily rows.
     */
    @Query("SELECT COUNT(DISTINCT date) FROM attendance_records WHERE classId = :classId AND date LIKE :yearMonthPattern || '%' AND periodName = 'Daily'")
    suspend fun getWorkingDaysForClassInMonth(classId: Long, yearMonthPattern: String): Int

    @Query("SELECT COUNT(DISTINCT date) FROM attendance_records WHERE classId = :classId AND date LIKE :yearMonthPattern || '%' AND periodName = :periodKey")
    suspend fun getWorkingDaysForClassInMonthByPeriod(classId: Long, yearMonthPattern: String, periodKey: String): Int

    /**
     * Returns each recorded period name once, in ascending text order. This includes 'Daily'
     * whenever such rows exist.
     */
    @Query("SELECT DISTINCT periodName FROM attendance_records WHERE classId = :classId ORDER BY periodName ASC")
    fun getDistinctPeriodNamesForClass(classId: Long): Flow<List<String>>

    /**
     * Takes the first 10 characters as the day and the first 7 as the year-month, so dates
     * carrying extra trailing text still count once per day. This query uses an exact yearMonth
     * rather than a LIKE prefix, and it counts across all periods.
     */
    @Query("SELECT COUNT(DISTINCT SUBSTR(date, 1, 10)) FROM attendance_records WHERE classId = :classId AND SUBSTR(date, 1, 7) = :yearMonth")
    suspend fun countDistinctAttendanceDaysForClassInMonth(classId: Long, yearMonth: String): Int
}
