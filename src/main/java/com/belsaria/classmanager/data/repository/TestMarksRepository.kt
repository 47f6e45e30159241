/*
 * Provides test-mark data by wrapping three DAOs: reads pass DAO flows and results straight
 * through, while inserts and deletes turn any failure into DatabaseException. Before an insert,
 * each mark is checked against its test and student, which are fetched by one-shot reads of their
 * flows. Validation failures escape as ValidationException, not wrapped, so callers can tell bad
 * input from storage errors.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.StudentDao
import com.belsaria.classmanager.data.database.TestDao
import com.belsaria.classmanager.data.database.TestMarksDao
import com.belsaria.classmanager.data.model.TestMarks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class TestMarksRepository(
    private val testMarksDao: TestMarksDao,
    private val testDao: TestDao,
    private val studentDao: StudentDao
) {
    fun getMarksForTest(testId: Long): Flow<List<TestMarks>> = testMarksDao.getMarksForTest(testId)
    suspend fun getMarkForStudent(testId: Long, studentId: Long): TestMarks? =
        testMarksDao.getMarkForStudent(testId, studentId)

    /**
     * Every mark is validated before the single DAO call, so one bad entry aborts the whole batch
     * with nothing written.
     */
    suspend fun insertOrUpdateMarks(marks: List<TestMarks>) {
        try {
            // Validate before inserting
            marks.forEach { validateTestMarks(it) }
            testMarksDao.insertOrUpdateMarks(marks)
        } catch (e: ValidationException) {
            throw e
        } catch (e: Exception) {
            throw DatabaseException("Failed to insert or update marks", e)
        }
    }

    suspend fun deleteMarksForTest(testId: Long) {
        try {
            testMarksDao.deleteMarksForTest(testId)
        } catch (e: Exception) {
            throw DatabaseException("Failed to delete marks for test", e)
        }
    }

    suspend fun deleteMarksForStudent(studentId: Long) {
        try {
            testMarksDao.deleteMarksForStudent(studentId)
        } catch (e: Exception) {
            throw DatabaseException("Failed to delete marks for student", e)
        }
    }

    suspend fun deleteMark(testId: Long, studentId: Long) {
        try {
            testMarksDao.deleteMark(testId, studentId)
        } catch (e: Exception) {
            throw DatabaseException("Failed to delete mark", e)
        }
    }

    // Get marks for multiple tests
    fun getMarksForTests(testIds: List<Long>): Flow<List<TestMarks>> =
        testMarksDao.getMarksByTestIds(testIds)

    fun getMarksForClass(classId: Long): Flow<List<TestMarks>> = testMarksDao.getMarksForClass(classId)

    /**
     * Checks run cheapest first: the sign check needs no query, then the test is read, then the
     * student. A mark equal to maxMarks passes; with maxMarks 50, a mark of 50 is accepted and 51
     * is rejected.
     */
    private suspend fun validateTestMarks(testMarks: TestMarks) {
        if (testMarks.marksObtained < 0) {
            throw ValidationException("Marks cannot be negative", "गुण ऋणात्मक असू शकत नाहीत")
        }
        // first() takes the flow's current value and stops collecting, so this is a single read
        // rather than an ongoing observation.
        val test = testDao.getTestById(testMarks.testId).first()
        
        // First check if test exists, then compare marks
        val currentTest = test ?: throw ValidationException("Test not found", "चाचणी सापडली नाही")
        
        if (testMarks.marksObtained > currentTest.maxMarks) {
            throw ValidationException(
                "Marks obtained (${testMarks.marksObtained}) cannot exceed maximum marks (${currentTest.maxMarks})",
                "मिळवलेले गुण (${testMarks.marksObtained}) कमाल गुणांपेक्षा (${currentTest.maxMarks}) जास्त असू शकत नाहीत"
            )
        }
        // Check if student belongs to the same class as the test
        val student = studentDao.getStudentById(testMarks.studentId).first()
            ?: throw ValidationException("Student not found", "विद्यार्थी सापडला नाही")
        // Comparing class ids stops a mark from linking a student to a test of another class.
        if (student.classId != currentTest.classId) {
            throw ValidationException(
                "Student does not belong to the test's class",
                "विद्यार्थी चाचणीच्या वर्गात नाही"
            )
        }
    }
}
