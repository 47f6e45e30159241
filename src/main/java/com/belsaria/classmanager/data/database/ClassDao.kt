/*
 * Declares Room queries for classes, subjects and the class_subjects table that links them. A
 * class's subjects are attached and detached through cross-reference rows. Deleting a class and
 * deleting its links are separate calls, so the caller chooses the order and whether to wrap them
 * in a transaction.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.ClassSubjectCrossRef
import com.belsaria.classmanager.data.model.ClassWithSubjects
import com.belsaria.classmanager.data.model.Subject
import kotlinx.coroutines.flow.Flow

@Dao
interface ClassDao {

    /**
     * Uses the default ABORT strategy, so a key conflict throws. On success it returns the new row
     * id.
     */
    @Insert
    suspend fun insertClass(clazz: Class): Long

    @Update
    suspend fun updateClass(clazz: Class)

    /**
     * The transaction keeps the class row and its related subjects from separate reads consistent.
     * The Flow emits null when no class has that id.
     */
    @Transaction
    @Query("SELECT * FROM classes WHERE id = :classId")
    fun getClassWithSubjects(classId: Long): Flow<ClassWithSubjects?>

    @Transaction
    @Query("SELECT * FROM classes WHERE schoolId = :schoolId")
    fun getClassesForSchool(schoolId: Long): Flow<List<Class>>

    @Query("SELECT * FROM classes WHERE id = :classId")
    fun getClassById(classId: Long): Flow<Class?>

    @Query("SELECT * FROM classes")
    fun getAllClasses(): Flow<List<Class>>

    @Insert
    suspend fun insertSubject(subject: Subject): Long

    @Query("SELECT * FROM subjects")
    fun getAllSubjects(): Flow<List<Subject>>

    /**
     * Compares names exactly and returns the first match, or null when none exists.
     */
    @Query("SELECT * FROM subjects WHERE name = :name LIMIT 1")
    suspend fun getSubjectByName(name: String): Subject?

    @Update
    suspend fun updateSubject(subject: Subject)

    /**
     * No conflict strategy is set, so a row that violates the table's key or constraints throws
     * instead of being ignored.
     */
    @Insert
    suspend fun insertClassSubjectCrossRef(crossRef: ClassSubjectCrossRef)

    @Query("DELETE FROM class_subjects WHERE classId = :classId AND subjectId = :subjectId")
    suspend fun deleteClassSubjectCrossRef(classId: Long, subjectId: Long)

    @Query("DELETE FROM classes WHERE id = :classId")
    suspend fun deleteClassById(classId: Long)

    @Query("DELETE FROM class_subjects WHERE classId = :classId")
    suspend fun deleteClassSubjectCrossRefsByClassId(classId: Long)
}
