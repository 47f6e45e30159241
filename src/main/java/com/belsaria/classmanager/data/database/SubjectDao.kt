/*
 * Declares the Room reads and writes on the subjects table. Reads return Flows that follow table
 * changes, except the max display order, which is a one-shot suspend query.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belsaria.classmanager.data.model.Subject
import kotlinx.coroutines.flow.Flow

@Dao
interface SubjectDao {
    /**
     * The subjects of a class in their display order.
     */
    @Query("SELECT * FROM subjects WHERE classId = :classId ORDER BY displayOrder ASC")
    fun getSubjectsForClass(classId: Long): Flow<List<Subject>>

    @Query("SELECT * FROM subjects WHERE id = :subjectId")
    fun getSubjectById(subjectId: Long): Flow<Subject?>

    /**
     * Null while the class has no subjects.
     */
    @Query("SELECT MAX(displayOrder) FROM subjects WHERE classId = :classId")
    suspend fun getMaxDisplayOrder(classId: Long): Int?

    @Insert
    suspend fun insert(subject: Subject): Long

    @Insert
    suspend fun insertAll(subjects: List<Subject>)

    @Update
    suspend fun update(subject: Subject)

    /**
     * Each subject is matched by its primary key, and a subject with no matching row changes
     * nothing.
     */
    @Update
    suspend fun updateSubjects(subjects: List<Subject>)

    @Delete
    suspend fun delete(subject: Subject)

    /**
     * Removes every subject of the class, unlike delete, which matches a single subject by key.
     */
    @Query("DELETE FROM subjects WHERE classId = :classId")
    suspend fun deleteSubjectsByClassId(classId: Long)
}
