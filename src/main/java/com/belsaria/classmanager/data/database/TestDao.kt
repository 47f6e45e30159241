/*
 * Declares the Room queries for the tests and test_marks tables. The reads return a Flow, which
 * emits again whenever the queried tables change. The writes are suspend functions. The two delete
 * helpers are default methods marked @Transaction. They remove a test's marks before the test row,
 * so no mark row is left pointing at a deleted test, and a failure partway rolls back both
 * deletes.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import kotlinx.coroutines.flow.Flow

@Dao
interface TestDao {
    @Insert
    suspend fun insertTest(test: Test): Long // Returns the ID of the new test

    @Insert
    suspend fun insertTestMarks(testMarks: TestMarks)

    @Query("SELECT * FROM tests WHERE classId = :classId")
    fun getTestsForClass(classId: Long): Flow<List<Test>>

    @Query("SELECT * FROM tests WHERE classId = :classId AND semester = :semester")
    fun getTestsForClassBySemester(classId: Long, semester: String): Flow<List<Test>>

    /**
     * The lookup matches on all five fields and returns null when nothing matches. With no ORDER
     * BY, which row LIMIT 1 picks among duplicates is not defined.
     */
    @Query("SELECT * FROM tests WHERE classId = :classId AND subject = :subject AND evalType = :evalType AND evalTool = :evalTool AND semester = :semester LIMIT 1")
    suspend fun findTest(classId: Long, subject: String, evalType: String, evalTool: String, semester: String): Test?

    @Update
    suspend fun updateTest(test: Test)

    /**
     * The rename touches only the tests of the given class. A test in another class with the same
     * subject name keeps its old name.
     */
    @Query("UPDATE tests SET subject = :newSubjectName WHERE classId = :classId AND subject = :oldSubjectName")
    suspend fun updateSubjectName(classId: Long, oldSubjectName: String, newSubjectName: String)

    @Query("SELECT * FROM test_marks WHERE testId = :testId")
    fun getTestMarks(testId: Long): Flow<List<TestMarks>>

    @Query("SELECT * FROM tests WHERE id = :testId")
    fun getTestById(testId: Long): Flow<Test?>

    /**
     * A student appears only if they have a mark row for the test, because of the inner joins.
     * Names are joined as first name, a space, then surname. Multiplying by 100.0 forces real
     * division, so 18 out of a maxMarks of 25 gives 72.0 rather than an integer. Rows come highest
     * mark first.
     */
    @Transaction
    @Query("""
        SELECT s.firstName || ' ' || s.surname as studentName,
               tm.marksObtained as obtainedMarks,
               (tm.marksObtained * 100.0 / t.maxMarks) as percentage
        FROM students s
        INNER JOIN test_marks tm ON s.id = tm.studentId
        INNER JOIN tests t ON tm.testId = t.id
        WHERE t.id = :testId
        ORDER BY tm.marksObtained DESC
    """)
    fun getTestSummary(testId: Long): Flow<List<TestSummary>>

    @Query("SELECT id FROM tests WHERE classId = :classId")
    suspend fun getTestIdsByClassId(classId: Long): List<Long>

    @Query("DELETE FROM test_marks WHERE testId IN (:testIds)")
    suspend fun deleteTestMarksByTestIds(testIds: List<Long>)

    @Query("DELETE FROM tests WHERE classId = :classId")
    suspend fun deleteTestsByClassId(classId: Long)

    /**
     * test_marks has no classId column, so the test ids are fetched first and the marks are
     * deleted through them. The marks delete is skipped when the class has no tests, and the tests
     * delete still runs.
     */
    @Transaction
    suspend fun deleteTestsAndMarksByClassId(classId: Long) {
        val testIds = getTestIdsByClassId(classId)
        if (testIds.isNotEmpty()) {
            deleteTestMarksByTestIds(testIds)
        }
        deleteTestsByClassId(classId)
    }

    @Query("DELETE FROM tests WHERE id = :testId")
    suspend fun deleteTestById(testId: Long)

    @Query("DELETE FROM test_marks WHERE testId = :testId")
    suspend fun deleteTestMarksByTestId(testId: Long)

    @Transaction
    suspend fun deleteTestAndAssociatedMarks(testId: Long) {
        // The marks go first, so the test row is removed only after nothing references it.
        deleteTestMarksByTestId(testId)
        deleteTestById(testId)
    }
}
