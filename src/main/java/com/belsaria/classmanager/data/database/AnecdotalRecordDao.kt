/*
 * Room DAO for anecdotal_records, grouped by student, subject, subject type and semester. Each
 * semester filter also matches older stored values: 'SEMESTER_1' matches rows saved as 'First' and
 * 'SEMESTER_2' matches rows saved as 'Second'. Reads come as Flows or as one-shot suspend lists
 * over the same SQL, and nextRecordIndex gives the index for the next record in a subject.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.belsaria.classmanager.data.model.AnecdotalRecord

import kotlinx.coroutines.flow.Flow

@Dao
interface AnecdotalRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(record: AnecdotalRecord): Long

    /**
     * Returns one row id per record passed in; conflicting rows are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecords(records: List<AnecdotalRecord>): List<Long>

    @Delete
    suspend fun deleteRecord(record: AnecdotalRecord)

    @Query("DELETE FROM anecdotal_records WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Deletes the records of every listed student in one statement.
     */
    @Query("DELETE FROM anecdotal_records WHERE studentId IN (:studentIds)")
    suspend fun deleteRecordsForStudents(studentIds: List<Long>)

    @Query("SELECT * FROM anecdotal_records WHERE classId = :classId")
    fun getRecordsForClass(classId: Long): Flow<List<AnecdotalRecord>>

    /**
     * Semester test example: with 'SEMESTER_1', rows stored as 'SEMESTER_1' or 'First' match; with
     * 'First', only 'First' rows match, since the fallback only applies to the new names.
     */
    @Query(
        """
        SELECT * FROM anecdotal_records
        WHERE studentId = :studentId
          AND subjectId = :subjectId
          AND subjectType = :subjectType
          AND (semester = :semester OR (:semester = 'SEMESTER_1' AND semester = 'First') OR (:semester = 'SEMESTER_2' AND semester = 'Second'))
        ORDER BY recordIndex ASC
    """
    )
    fun getRecordsForSubject(
        studentId: Long,
        subjectId: Long,
        subjectType: String,
        semester: String
    ): Flow<List<AnecdotalRecord>>

    @Query(
        """
        SELECT COUNT(*) FROM anecdotal_records
        WHERE studentId = :studentId
          AND subjectId = :subjectId
          AND subjectType = :subjectType
          AND (semester = :semester OR (:semester = 'SEMESTER_1' AND semester = 'First') OR (:semester = 'SEMESTER_2' AND semester = 'Second'))
    """
    )
    /**
     * Applies the same filter as getRecordsForSubject, including the older semester names, so the
     * count matches that list's size.
     */
    suspend fun countRecordsForSubject(
        studentId: Long,
        subjectId: Long,
        subjectType: String,
        semester: String
    ): Int

    /**
     * Max plus one: with existing indexes 1, 2 and 4 the result is 5, and with no rows COALESCE
     * makes it 0 + 1 = 1; gaps are never reused.
     */
    @Query(
        """
        SELECT COALESCE(MAX(recordIndex), 0) + 1 FROM anecdotal_records
        WHERE studentId = :studentId
          AND subjectId = :subjectId
          AND subjectType = :subjectType
          AND (semester = :semester OR (:semester = 'SEMESTER_1' AND semester = 'First') OR (:semester = 'SEMESTER_2' AND semester = 'Second'))
    """
    )
    suspend fun nextRecordIndex(
        studentId: Long,
        subjectId: Long,
        subjectType: String,
        semester: String
    ): Int

    @Query(
        """
        SELECT * FROM anecdotal_records
        WHERE studentId = :studentId
          AND subjectId = :subjectId
          AND subjectType = :subjectType
          AND (semester = :semester OR (:semester = 'SEMESTER_1' AND semester = 'First') OR (:semester = 'SEMESTER_2' AND semester = 'Second'))
        ORDER BY recordIndex ASC
    """
    )
    /**
     * Same query as getRecordsForSubject, read once without watching the table.
     */
    suspend fun getRecordsForSubjectOnce(
        studentId: Long,
        subjectId: Long,
        subjectType: String,
        semester: String
    ): List<AnecdotalRecord>

    /**
     * Orders the rows so each subject's records sit together and run in recordIndex order.
     */
    @Query(
        """
        SELECT * FROM anecdotal_records
        WHERE studentId = :studentId
          AND (semester = :semester OR (:semester = 'SEMESTER_1' AND semester = 'First') OR (:semester = 'SEMESTER_2' AND semester = 'Second'))
        ORDER BY subjectType ASC, subjectId ASC, recordIndex ASC
    """
    )
    fun getAllForStudentAndSemester(
        studentId: Long,
        semester: String
    ): Flow<List<AnecdotalRecord>>

    @Query(
        """
        SELECT * FROM anecdotal_records
        WHERE studentId = :studentId
          AND (semester = :semester OR (:semester = 'SEMESTER_1' AND semester = 'First') OR (:semester = 'SEMESTER_2' AND semester = 'Second'))
        ORDER BY subjectType ASC, subjectId ASC, recordIndex ASC
    """
    )
    /**
     * One-shot form of getAllForStudentAndSemester, with the same filter and ordering.
     */
    suspend fun getAllForStudentAndSemesterOnce(
        studentId: Long,
        semester: String
    ): List<AnecdotalRecord>
}
