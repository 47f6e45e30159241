/*
 * Declares Room queries on test_marks alone, with Flow reads and suspend writes. Selecting a
 * class's marks needs a join through tests, because marks carry only a testId.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belsaria.classmanager.data.model.TestMarks
import kotlinx.coroutines.flow.Flow

@Dao
interface TestMarksDao {
    /**
     * With REPLACE, an inserted row that conflicts with an existing key deletes the old row and
     * stores the new one. This lets a whole batch of marks be saved whether or not the rows
     * already exist.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateMarks(marks: List<TestMarks>)

    @Query("SELECT * FROM test_marks WHERE testId = :testId")
    fun getMarksForTest(testId: Long): Flow<List<TestMarks>>

    @Query("SELECT * FROM test_marks WHERE testId = :testId AND studentId = :studentId")
    suspend fun getMarkForStudent(testId: Long, studentId: Long): TestMarks?

    @Query("DELETE FROM test_marks WHERE testId = :testId")
    suspend fun deleteMarksForTest(testId: Long)

    @Query("DELETE FROM test_marks WHERE studentId = :studentId")
    suspend fun deleteMarksForStudent(studentId: Long)

    @Query("DELETE FROM test_marks WHERE testId = :testId AND studentId = :studentId")
    suspend fun deleteMark(testId: Long, studentId: Long)

    /**
     * An empty id list produces an empty result.
     */
    @Query("SELECT * FROM test_marks WHERE testId IN (:testIds)")
    fun getMarksByTestIds(testIds: List<Long>): Flow<List<TestMarks>>

    /**
     * Only the test_marks columns are returned. Each mark is kept only if its test belongs to the
     * class.
     */
    @Query("SELECT tm.* FROM test_marks tm INNER JOIN tests t ON tm.testId = t.id WHERE t.classId = :classId")
    fun getMarksForClass(classId: Long): Flow<List<TestMarks>>
}
