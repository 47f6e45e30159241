package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.StudentClassHistoryDao
import com.belsaria.classmanager.data.database.StudentDao
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentClassHistory
import com.belsaria.classmanager.util.getCurrentDateTimeString
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * History rows are keyed by student, the class left behind and the academic year.
 */
class StudentClassHistoryRepository(
    private val historyDao: StudentClassHistoryDao,
    private val studentDao: StudentDao
) {

    // Record a student's class assignment for historical tracking
    suspend fun recordPromotion(studentId: Long, oldClassId: Long, academicYear: String) {
        // Check if this record already exists to avoid duplicates
        if (historyDao.historyExists(studentId, oldClassId, academicYear) > 0) {
            // The existence check and the insert are two separate calls, so two concurrent calls
            // with the same key can both pass the check.
            return
        }

        // The stored date is the time of recording, not when the student joined the class.
        val history = StudentClassHistory(
            studentId = studentId,
            classId = oldClassId,
            academicYear = academicYear,
            promotedAt = getCurrentDateTimeString()
        )
        historyDao.insert(history)
    }

    suspend fun getHistoricalStudentsForClass(classId: Long, academicYear: String): List<Student> {
        val studentIds = historyDao.getStudentIdsForClassHistory(classId, academicYear)
        // Each id becomes its own one-shot lookup, taking only the first emission of the student
        // flow. Ids whose student row is gone yield null and are dropped, so the list can be
        // shorter than the history ids.
        return studentIds.mapNotNull { studentId ->
            studentDao.getStudentById(studentId).first()
        }
    }

    // Get students who were in this class but have since moved (transferred or promoted)
    suspend fun getTransferredStudentsForClass(classId: Long, academicYear: String): List<Student> {
        val historicalStudentIds = historyDao.getStudentIdsForClassHistory(classId, academicYear)

        // Filter to only include active students who are no longer in this class
        return historicalStudentIds.mapNotNull { studentId ->
            val student = studentDao.getStudentById(studentId).first()
            // Null means no student row for this id. Students still in this class or inactive are
            // dropped too, so only active students now in another class are returned.
            if (student != null && student.classId != classId && student.isActive) {
                student
            } else {
                null
            }
        }
    }

    // Get the full history records for a class in a specific academic year
    suspend fun getHistoryRecordsForClass(classId: Long, academicYear: String): List<StudentClassHistory> {
        return historyDao.getHistoryRecordsForClass(classId, academicYear)
    }

    // Get all academic years for which a class has history records
    fun getHistoricalAcademicYearsForClass(classId: Long): Flow<List<String>> {
        return historyDao.getHistoricalAcademicYearsForClass(classId)
    }
}
