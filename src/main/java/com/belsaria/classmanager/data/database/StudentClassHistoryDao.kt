/*
 * Reads and writes student_class_history rows, each linking a student to a class for one academic
 * year. It offers observable lists of a class's years and of one student's timeline, one-shot
 * lookups by class and year, an existence count, and inserts that ignore conflicts.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belsaria.classmanager.data.model.StudentClassHistory
import kotlinx.coroutines.flow.Flow

@Dao
interface StudentClassHistoryDao {

    /**
     * Get all historical academic years for a specific class
     * Returns a Flow of a list of unique academic year strings.
     */
    @Query("""
        SELECT DISTINCT academicYear FROM student_class_history 
        WHERE classId = :classId ORDER BY academicYear DESC
    """)
    /**
     * academicYear is sorted as text, so the newest year comes first only while every year string
     * has the same layout.
     */
    fun getHistoricalAcademicYearsForClass(classId: Long): Flow<List<String>>


    @Query("""
        SELECT DISTINCT studentId FROM student_class_history
        WHERE classId = :classId AND academicYear = :academicYear
    """)
    /**
     * DISTINCT collapses duplicate rows, so a student recorded twice for the same class and year
     * appears once.
     */
    suspend fun getStudentIdsForClassHistory(classId: Long, academicYear: String): List<Long>

    @Query("""
        SELECT * FROM student_class_history
        WHERE classId = :classId AND academicYear = :academicYear
    """)
    suspend fun getHistoryRecordsForClass(classId: Long, academicYear: String): List<StudentClassHistory>


    /**
     * With IGNORE, a row that breaks a constraint is skipped silently rather than throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(history: StudentClassHistory): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(historyList: List<StudentClassHistory>)

    @Query("""
        SELECT COUNT(*) FROM student_class_history 
        WHERE studentId = :studentId AND classId = :classId AND academicYear = :academicYear
    """)
    /**
     * Returns a row count, not a boolean. 0 means no record exists for this student, class and
     * year, and any higher value means at least one does.
     */
    suspend fun historyExists(studentId: Long, classId: Long, academicYear: String): Int

    @Query("""
        SELECT * FROM student_class_history 
        WHERE studentId = :studentId ORDER BY academicYear ASC
    """)
    /**
     * Sorted by academicYear as text, from oldest to newest.
     */
    fun getHistoryForStudent(studentId: Long): Flow<List<StudentClassHistory>>
}
