/*
 * Wraps the anecdotal-record DAO. Its reads pass straight through as Flows or as a one-time list.
 * addRecord caps each student, subject, subject type and semester group at four records, rejects
 * blank text, and stores the trimmed text with the next index and a timestamp. deleteRecord
 * renumbers what remains from 1.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.AnecdotalRecordDao
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.util.getCurrentDateTimeString
import kotlinx.coroutines.flow.Flow

class AnecdotalRecordRepository(private val dao: AnecdotalRecordDao) {

    fun getRecordsForSubject(
        studentId: Long,
        subjectId: Long,
        subjectType: String,
        semester: String,
    ): Flow<List<AnecdotalRecord>> =
        dao.getRecordsForSubject(studentId, subjectId, subjectType, semester)

    /** All records for one student in a semester, across every subject type. */
    fun getAllForStudentAndSemester(
        studentId: Long,
        semester: String,
    ): Flow<List<AnecdotalRecord>> =
        dao.getAllForStudentAndSemester(studentId, semester)

    /** Every anecdotal record in the class. */
    fun getRecordsForClass(classId: Long): Flow<List<AnecdotalRecord>> =
        dao.getRecordsForClass(classId)

    /**
     * Suspends and returns one list instead of a Flow, for callers that need the current records
     * only once.
     */
    suspend fun getAllForStudentAndSemesterOnce(
        studentId: Long,
        semester: String,
    ): List<AnecdotalRecord> =
        dao.getAllForStudentAndSemesterOnce(studentId, semester)

    suspend fun addRecord(
        studentId: Long,
        classId: Long,
        subjectId: Long,
        subjectType: String,
        semester: String,
        text: String,
    ): Result<AnecdotalRecord> {
        // Business rule: max 4 records per student per subject per semester
        val current = dao.countRecordsForSubject(studentId, subjectId, subjectType, semester)
        // The limit is checked before the blank-text check, so a group that already holds four
        // records reports the limit even for blank text.
        if (current >= 4) {
            return Result.failure(IllegalStateException("Maximum 4 records allowed per subject per semester."))
        }
        if (text.isBlank()) {
            return Result.failure(IllegalArgumentException("Record text cannot be blank."))
        }

        val nextIndex = dao.nextRecordIndex(studentId, subjectId, subjectType, semester)
        val record = AnecdotalRecord(
            studentId = studentId,
            classId = classId,
            subjectId = subjectId,
            subjectType = subjectType,
            semester = semester,
            recordIndex = nextIndex,
            text = text.trim(),
            createdAt = getCurrentDateTimeString(),
        )
        val id = dao.insertRecord(record)
        // The returned record carries the id that insertRecord produced, because the record was
        // built without an id.
        return Result.success(record.copy(id = id))
    }

    suspend fun deleteRecord(record: AnecdotalRecord): Result<Unit> {
        dao.deleteRecord(record)
        // Re-index remaining records so indices stay contiguous
        val remaining = dao.getRecordsForSubjectOnce(
            record.studentId, record.subjectId, record.subjectType, record.semester)
        // Positions follow the order the DAO returns. For example, with indices 1, 2 and 3,
        // deleting 2 leaves 1 and 3, and 3 is rewritten as 2. Only records whose index differs are
        // written back.
        remaining.forEachIndexed { i, r ->
            val expectedIndex = i + 1
            if (r.recordIndex != expectedIndex) {
                dao.insertRecord(r.copy(recordIndex = expectedIndex))
            }
        }
        return Result.success(Unit)
    }
}
