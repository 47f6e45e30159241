/*
 * Keeps tests and their marks, with reads passed straight through as Flows from the test DAO and
 * writes checked first against current rows from the test, class and student DAOs. Each check
 * reads one value from a DAO Flow with first() before the write runs. A ValidationException
 * escapes unchanged. Any other failure in a write, delete or statistics call is rethrown as
 * DatabaseException with the cause attached. calculateTestStatistics takes one snapshot of a test
 * and its marks and works out the average, the highest and lowest marks and ranks that share
 * places on ties.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.ClassDao
import com.belsaria.classmanager.data.database.SchoolDao
import com.belsaria.classmanager.data.database.StudentDao
import com.belsaria.classmanager.data.database.TestDao
import com.belsaria.classmanager.data.database.TestSummary
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestDetailsInfo
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.util.getCurrentDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.datetime.LocalDate

/**
 * classDao and schoolDao are internal rather than private, so other code in the same module can
 * reach them through this repository.
 */
class TestRepository(
    private val testDao: TestDao,
    internal val classDao: ClassDao,
    internal val schoolDao: SchoolDao,
    private val studentDao: StudentDao
) {

    fun getTestsForClass(classId: Long): Flow<List<Test>> =
        testDao.getTestsForClass(classId)

    fun getTestsForClassBySemester(classId: Long, semester: String): Flow<List<Test>> =
        testDao.getTestsForClassBySemester(classId, semester)

    fun getTestById(testId: Long): Flow<Test?> = testDao.getTestById(testId)

    /**
     * The lookup matches on all five fields together and returns null when the DAO finds no such
     * test.
     */
    suspend fun findTest(classId: Long, subject: String, evalType: String, evalTool: String, semester: String): Test? {
        return testDao.findTest(classId, subject, evalType, evalTool, semester)
    }

    fun getTestDetailsInfo(testId: Long): Flow<TestDetailsInfo?> {
        // transformLatest runs the closure, which is given this repository, for each Test? the DAO
        // emits, and cancels work for an older emission when a newer one arrives.
        return testDao.getTestById(testId).transformLatest(TestRepositoryGetTestDetailsInfoInlinedFlatMapLatestClosure(this))
    }

    fun getTestMarksList(testId: Long): Flow<List<TestMarks>> =
        testDao.getTestMarks(testId)

    fun getTestSummary(testId: Long): Flow<List<TestSummary>> =
        testDao.getTestSummary(testId)

    suspend fun insertTest(test: Test): Long {
        return try {
            // Validate test data before insertion
            validateTest(test)
            // Returns whatever the DAO insert returns. Validation runs first, so a test that fails
            // a check never reaches the DAO.
            testDao.insertTest(test)
        } catch (e: ValidationException) {
            // This clause is caught first so the error is rethrown unchanged, not wrapped by the
            // general clause below.
            throw e
        } catch (e: Exception) {
            throw DatabaseException("Failed to insert test", e)
        }
    }

    suspend fun insertTestMarks(testMarks: TestMarks) {
        try {
            // Validate marks before insertion
            validateTestMarks(testMarks)
            testDao.insertTestMarks(testMarks)
        } catch (e: ValidationException) {
            throw e
        } catch (e: Exception) {
            throw DatabaseException("Failed to insert test marks", e)
        }
    }

    /**
     * Runs the same checks as insertTest, including that the class exists, so an update cannot
     * move a test to a missing class.
     */
    suspend fun updateTest(test: Test) {
        try {
            validateTest(test)
            testDao.updateTest(test)
        } catch (e: ValidationException) {
            throw e
        } catch (e: Exception) {
            throw DatabaseException("Failed to update test", e)
        }
    }

    suspend fun deleteTestAndAssociatedMarks(testId: Long) {
        try {
            // The delete is one DAO call. Any failure in it reaches the caller as
            // DatabaseException.
            testDao.deleteTestAndAssociatedMarks(testId)
        } catch (e: Exception) {
            throw DatabaseException("Failed to delete test and marks", e)
        }
    }

    suspend fun deleteTestsAndMarksByClassId(classId: Long) {
        try {
            testDao.deleteTestsAndMarksByClassId(classId)
        } catch (e: Exception) {
            throw DatabaseException("Failed to delete all tests and marks for class", e)
        }
    }

    /**
     * Get test statistics: average, highest and lowest marks and rankings.
     */
    suspend fun calculateTestStatistics(testId: Long): TestStatistics {
        try {
            // first() reads one snapshot, so the result does not change when marks are edited
            // later. A missing test is reported as a validation error, not a database error.
            val test = testDao.getTestById(testId).first()
                ?: throw ValidationException("Test not found", "चाचणी सापडली नाही")
            
            val marks = testDao.getTestMarks(testId).first()
            // With no marks the call returns zeros and an empty ranking instead of averaging an
            // empty list.
            if (marks.isEmpty()) {
                return TestStatistics(
                    testId = testId,
                    maxMarks = test.maxMarks,
                    totalStudents = 0,
                    averageMarks = 0.0,
                    highestMarks = 0.0,
                    lowestMarks = 0.0,
                    marksWithRanks = emptyList()
                )
            }
            
            val marksValues = marks.map { it.marksObtained }
            val average = marksValues.average()
            // The list is not empty at this point, so the 0.0 fallbacks here and on the next line
            // are never used.
            val highest = marksValues.maxOrNull() ?: 0.0
            val lowest = marksValues.minOrNull() ?: 0.0
            
            // Calculate rankings
            val sortedMarks = marks.sortedWith(TestRepositoryCalculateTestStatisticsInlinedSortedByDescendingClosure<TestMarks>())
            var currentRank = 1
            var previousMarks: Double? = null
            var studentsWithSameRank = 0
            
            // studentsWithSameRank counts the entries at the current rank, and the next lower mark
            // skips that many places. For marks 90, 80, 80, 70 the ranks come out as 1, 2, 2, 4.
            val rankings = sortedMarks.mapIndexed { _, mark ->
                if (previousMarks != null && mark.marksObtained < previousMarks!!) {
                    currentRank += studentsWithSameRank
                    studentsWithSameRank = 1
                } else {
                    studentsWithSameRank++
                }
                
                previousMarks = mark.marksObtained
                TestMarksWithRank(mark, currentRank)
            }
            
            return TestStatistics(
                testId = testId,
                maxMarks = test.maxMarks,
                totalStudents = marks.size,
                averageMarks = average,
                highestMarks = highest,
                lowestMarks = lowest,
                marksWithRanks = rankings
            )
        } catch (e: ValidationException) {
            throw e
        } catch (e: Exception) {
            throw DatabaseException("Failed to calculate test statistics", e)
        }
    }

    // Private validation methods
    private suspend fun validateTest(test: Test) {
        // The checks on the test's own fields run before the class lookup, so bad input fails
        // without a query.
        if (test.testName.isBlank()) {
            throw ValidationException(
                "Test name is required",
                "चाचणीचे नाव आवश्यक आहे"
            )
        }
        
        // Only a date that parses and lies after getCurrentDate() fails here. See isValidTestDate.
        if (!isValidTestDate(test.date)) {
            throw ValidationException(
                "Test date cannot be in the future",
                "चाचणीची तारीख भविष्यात असू शकत नाही"
            )
        }
        
        // A zero or negative maximum is rejected here. validateTestMarks compares each mark
        // against this value.
        if (test.maxMarks <= 0) {
            throw ValidationException(
                "Maximum marks must be positive",
                "कमाल गुण सकारात्मक असणे आवश्यक आहे"
            )
        }
        
        // Verify that the class exists
        val classExists = classDao.getClassById(test.classId).first()
        // The class must exist when the test is validated. This check does not stop the class from
        // being deleted later.
        if (classExists == null) {
            throw ValidationException(
                "Class not found",
                "वर्ग सापडला नाही"
            )
        }
    }

    private suspend fun validateTestMarks(testMarks: TestMarks) {
        // A mark of exactly 0 passes. Only negative values are rejected.
        if (testMarks.marksObtained < 0) {
            throw ValidationException(
                "Marks cannot be negative",
                "गुण ऋणात्मक असू शकत नाहीत"
            )
        }
        
        // Verify that the test exists and marks don't exceed max marks
        val test = testDao.getTestById(testMarks.testId).first()
            ?: throw ValidationException(
                "Test not found",
                "चाचणी सापडली नाही"
            )
        
        // A mark equal to maxMarks is allowed. Only a mark strictly greater than it fails.
        if (testMarks.marksObtained > test.maxMarks) {
            throw ValidationException(
                "Marks obtained (${testMarks.marksObtained}) cannot exceed maximum marks (${test.maxMarks})",
                "मिळवलेले गुण (${testMarks.marksObtained}) कमाल गुणांपेक्षा (${test.maxMarks}) जास्त असू शकत नाहीत"
            )
        }
        
        // Verify that the student exists and belongs to the same class as the test
        val student = studentDao.getStudentById(testMarks.studentId).first()
            ?: throw ValidationException(
                "Student not found",
                "विद्यार्थी सापडला नाही"
            )
        
        // A mark is accepted only for a student whose classId matches the test's class.
        if (student.classId != test.classId) {
            throw ValidationException(
                "Student does not belong to the test's class",
                "विद्यार्थी चाचणीच्या वर्गात नाही"
            )
        }
    }

    /**
     * Returns false only when the string splits into three integer parts that form a real date
     * after today. Any other string passes.
     */
    private fun isValidTestDate(dateString: String): Boolean {
        return try {
            // Date format is DD-MM-YYYY
            val parts = dateString.split("-")
            // A string without exactly two dashes, such as one using slashes, passes without being
            // checked.
            if (parts.size != 3) return true
            
            val day = parts[0].toIntOrNull() ?: return true
            val month = parts[1].toIntOrNull() ?: return true
            val year = parts[2].toIntOrNull() ?: return true
            
            // The LocalDate constructor throws for an impossible day or month, such as month 13.
            // The catch below then returns true.
            val testDate = LocalDate(year, month, day)
            val today = getCurrentDate()
            
            // Allow tests on current date or past dates only
            testDate <= today
        } catch (_: Exception) {
            true // If we can't parse, allow it
        }
    }
}
