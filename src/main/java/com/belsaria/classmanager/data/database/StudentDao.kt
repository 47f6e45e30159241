/*
 * Declares Room queries on students and student_roll_history. Students are soft-deleted by setting
 * isActive to 0 and filling departure fields, and restoreStudent reverses that. Many reads
 * therefore filter on isActive or sort active students first. deletedAt and dob are stored as
 * DD-MM-YYYY text, so date queries rebuild them with SUBSTR into year-first strings before
 * comparing them as text. Monthly roll numbers live in student_roll_history, keyed by class or
 * student plus monthYear.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentRollHistory
import kotlinx.coroutines.flow.Flow

@Dao
interface StudentDao {

    @Query("""
        SELECT classId, COUNT(*) as count FROM students
        WHERE isActive = 1
        GROUP BY classId
    """)
    /**
     * Counts only active students. A class with no active students gets no entry in the list
     * rather than a count of 0.
     */
    fun getActiveStudentCountsByClass(): Flow<List<ClassStudentCount>>
    @Insert
    suspend fun insertStudent(student: Student): Long

    /**
     * REPLACE overwrites conflicting rows. The returned ids follow the order of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStudents(students: List<Student>): List<Long>

    @Update
    suspend fun updateStudent(student: Student)

    /**
     * Keeps the row and records why, when and from which class the student left.
     * classAdmissionDate may be null, which clears it.
     */
    @Query("UPDATE students SET isActive = 0, deletedAt = :deletedAt, deletedBy = :deletedBy, deletionReason = :reason, leftClass = :leftClass, remark = :remark, leftAcademicYear = :leftAcademicYear, character = :character, academicProgress = :academicProgress, classAdmissionDate = :classAdmissionDate WHERE id = :studentId")
    suspend fun softDeleteStudent(studentId: Long, deletedAt: String, deletedBy: String, reason: String, leftClass: String, remark: String, leftAcademicYear: String, character: String, academicProgress: String, classAdmissionDate: String?,)

    /**
     * Sets to NULL every field that softDeleteStudent sets, including classAdmissionDate. A value
     * held before the soft delete is lost after restore.
     */
    @Query("UPDATE students SET isActive = 1, deletedAt = NULL, deletedBy = NULL, deletionReason = NULL, leftClass = NULL, remark = NULL, leftAcademicYear = NULL, character = NULL, academicProgress = NULL, classAdmissionDate = NULL WHERE id = :studentId")
    suspend fun restoreStudent(studentId: Long)

    @Query("SELECT * FROM students WHERE classId = :classId ORDER BY rollNo ASC")
    fun getStudentsForClass(classId: Long): Flow<List<Student>>

    /**
     * The query is used as a LIKE pattern exactly as passed, so partial matches need % wildcards
     * in the argument. LOWER on both sides makes matching case-insensitive.
     */
    @Query("SELECT * FROM students WHERE classId = :classId AND (LOWER(firstName) LIKE LOWER(:query) OR LOWER(fathersName) LIKE LOWER(:query) OR LOWER(surname) LIKE LOWER(:query)) ORDER BY rollNo ASC")
    fun searchStudents(classId: Long, query: String): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE classId = :classId ORDER BY rollNo ASC")
    fun getAllStudentsForClass(classId: Long): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE classId = :classId AND isActive = 1 ORDER BY rollNo ASC")
    fun getActiveStudentsForClass(classId: Long): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE classId = :classId AND isActive = 0 ORDER BY deletedAt DESC")
    fun getInactiveStudentsForClass(classId: Long): Flow<List<Student>>

    /**
     * deletedAt becomes YYYY-MM-DD and is compared as text with monthYear. For example,
     * "15-03-2024" becomes "2024-03-15", which is greater than "2024-03", so a student deleted in
     * March 2024 is included for month "2024-03".
     */
    @Query("SELECT * FROM students WHERE classId = :classId AND (isActive = 1 OR (isActive = 0 AND SUBSTR(deletedAt, 7, 4) || '-' || SUBSTR(deletedAt, 4, 2) || '-' || SUBSTR(deletedAt, 1, 2) > :monthYear)) ORDER BY rollNo ASC")
    fun getStudentsActiveInMonth(classId: Long, monthYear: String): Flow<List<Student>>

    /**
     * Gets the students who were active during the given month.
     * deletedAt (DD-MM-YYYY) is rearranged into YYYY-MM so it can be compared with monthYear.
     */
    @Query("""
SELECT * FROM students 
WHERE classId = :classId AND (
    isActive = 1 
    OR (isActive = 0 AND SUBSTR(deletedAt, 7, 4) || '-' || SUBSTR(deletedAt, 4, 2) >= :monthYear)
)
ORDER BY rollNo ASC
""")
    /**
     * Comparing with >= keeps a student deleted during monthYear itself. Deleted "15-03-2024"
     * gives "2024-03", which is kept for "2024-03" but not for "2024-04".
     */
    fun getStudentsActiveInMonthFixed(classId: Long, monthYear: String): Flow<List<Student>>

    /**
     * isActive DESC lists active students (1) before inactive ones (0). Wildcards must come from
     * the caller.
     */
    @Query("SELECT * FROM students WHERE LOWER(firstName) LIKE LOWER(:name) ORDER BY isActive DESC, firstName ASC")
    fun searchStudentsByName(name: String): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE LOWER(surname) LIKE LOWER(:surname) ORDER BY isActive DESC, surname ASC")
    fun searchStudentsBySurname(surname: String): Flow<List<Student>>

    /**
     * This is an exact text match, so dob must be passed in the same DD-MM-YYYY form it is stored
     * in.
     */
    @Query("SELECT * FROM students WHERE dob = :dob ORDER BY isActive DESC, firstName ASC")
    fun searchStudentsByDOB(dob: String): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE LOWER(genRegiNo) LIKE LOWER(:genRegiNo) ORDER BY isActive DESC, genRegiNo ASC")
    fun searchStudentsByGeneralRegisterNumber(genRegiNo: String): Flow<List<Student>>

    @Query("""
        SELECT * FROM students 
        WHERE SUBSTR(dob, 7, 4) || '-' || SUBSTR(dob, 4, 2) || '-' ||  SUBSTR(dob, 1, 2) 
        BETWEEN SUBSTR(:startDate, 7, 4) || '-' || SUBSTR(:startDate, 4, 2) || '-' || SUBSTR(:startDate, 1, 2) 
        AND SUBSTR(:endDate, 7, 4) || '-' || SUBSTR(:endDate, 4, 2) || '-' || SUBSTR(:endDate, 1, 2)
        ORDER BY isActive DESC, 
        SUBSTR(dob, 7, 4) || '-' || SUBSTR(dob, 4, 2) || '-' || SUBSTR(dob, 1, 2) ASC
    """)
    /**
     * Both bounds and dob are rearranged, so text BETWEEN follows calendar order and includes both
     * ends. For example, "01-01-2010" to "31-12-2012" becomes "2010-01-01" to "2012-12-31", which
     * includes dob "05-06-2011" ("2011-06-05"). Results list active students first, then the
     * earliest birth date.
     */
    fun searchStudentsByDateRange(startDate: String, endDate: String): Flow<List<Student>>

    @Query("SELECT * FROM students")
    fun getAllStudents(): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE isActive = 1 ORDER BY genRegiNo DESC")
    fun getAllActiveStudents(): Flow<List<Student>>

    @Query("SELECT * FROM students WHERE isActive = 0 ORDER BY deletedAt DESC")
    fun getAllInactiveStudents(): Flow<List<Student>>

    /**
     * Emits null while no student has this id.
     */
    @Query("SELECT * FROM students WHERE id = :studentId")
    fun getStudentById(studentId: Long): Flow<Student?>

    /**
     * Removes the row permanently, unlike softDeleteStudent, so restoreStudent cannot bring it
     * back.
     */
    @Query("DELETE FROM students WHERE id = :studentId")
    suspend fun deleteStudentById(studentId: Long)

    @Insert
    suspend fun insertRollHistory(rollHistory: StudentRollHistory)

    @Query("SELECT * FROM student_roll_history WHERE classId = :classId AND monthYear = :monthYear ORDER BY rollNo ASC")
    fun getRollHistoryForMonth(classId: Long, monthYear: String): Flow<List<StudentRollHistory>>

    @Query("""
        SELECT * FROM student_roll_history 
        WHERE studentId = :studentId AND monthYear = :monthYear 
        LIMIT 1
    """)
    /**
     * Returns null when the student has no roll entry for that month. At most one row comes back.
     */
    suspend fun getStudentRollForMonth(studentId: Long, monthYear: String): StudentRollHistory?

    @Query("SELECT id FROM students WHERE classId = :classId")
    suspend fun getStudentIdsByClassId(classId: Long): List<Long>

    /**
     * A one-shot read rather than a Flow, grouped by class and then by roll number.
     */
    @Query("SELECT * FROM students ORDER BY classId ASC, rollNo ASC")
    suspend fun getAllStudentsSync(): List<Student>

    /**
     * The one-shot counterpart of getRollHistoryForMonth, with the same filter and order.
     */
    @Query("SELECT * FROM student_roll_history WHERE classId = :classId AND monthYear = :monthYear ORDER BY rollNo ASC")
    suspend fun getRollHistoryForMonthSync(classId: Long, monthYear: String): List<StudentRollHistory>

    /**
     * Helper data class to hold the result of the count query.
     * The field names (classId, count) MUST match the column aliases in the SQL query.
     */
    data class ClassStudentCount(
        val classId: Long,
        val count: Int
    )
}
