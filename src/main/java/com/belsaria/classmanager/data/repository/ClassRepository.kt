package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.AdmissionInfoDao
import com.belsaria.classmanager.data.database.AttendanceDao
import com.belsaria.classmanager.data.database.ClassDao
import com.belsaria.classmanager.data.database.FamilyInfoDao
import com.belsaria.classmanager.data.database.FinancialInfoDao
import com.belsaria.classmanager.data.database.HealthRecordDao
import com.belsaria.classmanager.data.database.StudentDao
import com.belsaria.classmanager.data.database.TestDao
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.ClassSubjectCrossRef
import com.belsaria.classmanager.data.model.ClassWithSubjects
import com.belsaria.classmanager.data.model.Subject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Class and Subject Repository
 * Handles all data operations for classes and subjects.
 *
 * @property classDao DAO for class operations
 * @constructor Creates a repository with the provided DAOs
 */
class ClassRepository(
    private val classDao: ClassDao,
    private val studentDao: StudentDao,
    private val attendanceDao: AttendanceDao,
    private val testDao: TestDao,
    private val familyInfoDao: FamilyInfoDao,
    private val admissionInfoDao: AdmissionInfoDao,
    private val financialInfoDao: FinancialInfoDao,
    private val healthRecordDao: HealthRecordDao
) {

    // --- Class Operations ---

    /**
     * Inserts a new class with validation
     *
     * @param schoolClass Class to insert
     * @return Result containing the inserted class ID or error
     */
    suspend fun insertClass(schoolClass: Class): Result<Long> {
        return try {
            validateClass(schoolClass, isUpdate = false)
            val classId = classDao.insertClass(schoolClass)
            Result.success(classId)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save class / वर्ग जतन करण्यात अयशस्वी", e))
        }
    }

    /**
     * Updates an existing class with validation
     *
     * @param schoolClass Class to update
     * @return Result indicating success or error
     */
    suspend fun updateClass(schoolClass: Class): Result<Unit> {
        return try {
            validateClass(schoolClass, isUpdate = true)
            classDao.updateClass(schoolClass)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to update class / वर्ग अद्यतनित करण्यात अयशस्वी", e))
        }
    }

    /**
     * Validates class data
     */
    private suspend fun validateClass(schoolClass: Class, isUpdate: Boolean) {
        // Name validation
        if (schoolClass.name.isBlank()) {
            throw ValidationException(
                "Class name is required",
                "वर्गाचे नाव आवश्यक आहे"
            )
        }

        // Academic year validation
        if (schoolClass.academicYear.isBlank()) {
            throw ValidationException(
                "Academic year is required",
                "शैक्षणिक वर्ष आवश्यक आहे"
            )
        }

        // Grade validation
        if (schoolClass.grade <= 0) {
            throw ValidationException(
                "Grade must be a positive number",
                "इयत्ता धनात्मक संख्या असणे आवश्यक आहे"
            )
        }

        // Uniqueness check (grade + name + academicYear must be unique)
        val excludeClassId = if (isUpdate) schoolClass.id else null
        // The uniqueness check runs before the format check, so a duplicate in a malformed year is
        // reported as a duplicate; the check needs one database read.
        if (!isClassUnique(schoolClass.grade, schoolClass.name, schoolClass.academicYear, schoolClass.schoolId, excludeClassId)) {
            throw ValidationException(
                "A class with this grade and section already exists for this academic year",
                "या शैक्षणिक वर्षासाठी या इयत्ता आणि तुकडीचा वर्ग आधीपासून अस्तित्वात आहे"
            )
        }

        // Academic year format validation (YYYY-YYYY or YYYY-YY)
        if (!isValidAcademicYear(schoolClass.academicYear)) {
            throw ValidationException(
                "Invalid academic year format. Use YYYY-YYYY (e.g., 2023-2024)",
                "अवैध शैक्षणिक वर्ष स्वरूप. YYYY-YYYY वापरा (उदा., 2023-2024)"
            )
        }
    }

    /**
     * Reads one snapshot of the school's classes and compares in memory, so two concurrent inserts
     * can both pass; uniqueness is scoped per schoolId, not across schools.
     */
    private suspend fun isClassUnique(grade: Int, name: String, academicYear: String, schoolId: Long, excludeClassId: Long?): Boolean {
        // first() takes the current emission and stops collecting, so this does not keep observing
        // the Flow.
        val classes = getClassesForSchool(schoolId).first()
        // Both sides are normalized so "2023-24" and "2023-2024" count as the same year and cannot
        // be used to create a duplicate class.
        val targetNormalizedYear = normalizeAcademicYear(academicYear)
        return classes.none {
            it.grade == grade &&
            normalizeAcademicYear(it.academicYear) == targetNormalizedYear &&
            it.name.equals(name.trim(), ignoreCase = true) &&
            (excludeClassId == null || it.id != excludeClassId)
        }
    }

    private fun isValidAcademicYear(academicYear: String): Boolean {
        val year = academicYear.trim()
        // Supports YYYY-YYYY or YYYY-YY
        val longRegex = Regex("^\\d{4}-\\d{4}$")
        if (longRegex.matches(year)) {
            val parts = year.split("-")
            val firstYear = parts[0].toIntOrNull() ?: return false
            val secondYear = parts[1].toIntOrNull() ?: return false
            // The long form must span exactly one year, e.g. 2023-2024 passes while 2023-2025 and
            // 2024-2023 fail.
            return secondYear == firstYear + 1
        }

        val shortRegex = Regex("^\\d{4}-\\d{2}$")
        if (shortRegex.matches(year)) {
            val parts = year.split("-")
            val firstYear = parts[0].toIntOrNull() ?: return false
            val secondYearShort = parts[1].toIntOrNull() ?: return false
            // Only the last two digits of the start year are compared, e.g. 2023-24 gives 23 and
            // 24 and passes; the century is never checked against the suffix.
            val firstYearShort = firstYear % 100
            // Century rollover: 1999-00 and 2099-00 are accepted because 99 + 1 would be 100,
            // never equal to a two-digit suffix.
            if (firstYearShort == 99 && secondYearShort == 0) return true
            return secondYearShort == (firstYearShort + 1)
        }

        return false
    }

    private fun normalizeAcademicYear(year: String): String {
        val shortFormatRegex = Regex("^(\\d{4})-(\\d{2})$")
        val matchResult = shortFormatRegex.matchEntire(year.trim())
        return if (matchResult != null) {
            val startYear = matchResult.groupValues[1]
            val endYearShort = matchResult.groupValues[2]
            // The century prefix is taken from the start year, so 2023-24 becomes 2023-2024; a
            // rollover such as 1999-00 becomes 1999-1900, which is stable for comparison but not a
            // real year.
            val startYearPrefix = startYear.substring(0, 2)
            "$startYear-$startYearPrefix$endYearShort"
        } else {
            // Strings not in the short form are only trimmed, so long-form years compare as typed.
            year.trim()
        }
    }

    /**
     * Assigns a subject to a class
     *
     * @param classId Class ID
     * @param subjectId Subject ID
     * @return Result indicating success or error
     */
    suspend fun assignSubjectToClass(classId: Long, subjectId: Long): Result<Unit> {
        return try {
            // Validate class exists
            val classExists = getClassById(classId).first()
            // The class is checked before linking so a link row is never inserted for an unknown
            // class.
            if (classExists == null) {
                throw ValidationException(
                    "Class not found",
                    "वर्ग सापडला नाही"
                )
            }

            // Check if assignment already exists
            val classWithSubjects = getClassWithSubjects(classId).first()
            // A missing relation row is treated as having no subjects; the subject ID itself is
            // not checked for existence.
            val isAlreadyAssigned = classWithSubjects?.subjects?.any { it.id == subjectId } ?: false
            if (isAlreadyAssigned) {
                throw ValidationException(
                    "Subject is already assigned to this class",
                    "विषय या वर्गाला आधीपासून नियुक्त केला आहे"
                )
            }

            val crossRef = ClassSubjectCrossRef(classId = classId, subjectId = subjectId)
            classDao.insertClassSubjectCrossRef(crossRef)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to assign subject to class / वर्गाला विषय नियुक्त करण्यात अयशस्वी", e))
        }
    }

    /**
     * Removes a subject from a class
     *
     * @param classId Class ID
     * @param subjectId Subject ID
     * @return Result indicating success or error
     */
    suspend fun removeSubjectFromClass(classId: Long, subjectId: Long): Result<Unit> {
        return try {
            // No existence check is made; removing a link that is not present is left to the DAO.
            classDao.deleteClassSubjectCrossRef(classId, subjectId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to remove subject from class / वर्गातून विषय काढण्यात अयशस्वी", e))
        }
    }

    /**
     * Gets student count for a class
     *
     * @param classId Class ID
     * @return Number of active students in the class, or 0 on error
     */
    suspend fun getStudentCount(classId: Long): Int {
        return try {
            // Counts only active students; inactive students in the class are not counted.
            val students = studentDao.getActiveStudentsForClass(classId).first()
            students.size
        } catch (e: Exception) {
            // Any read failure is reported as zero students.
            0
        }
    }

    /**
     * Sealed class representing the result of a class deletion operation
     */
    sealed class ClassDeletionResult {
        /**
         * deletedStudentCount holds the count of all students in the class taken before the delete.
         */
        data class Success(val deletedStudentCount: Int) : ClassDeletionResult()
        data class RequiresConfirmation(
            val studentCount: Int,
            val messageEn: String,
            val messageMr: String
        ) : ClassDeletionResult()
    }

    /**
     * Deletes a class and all related data (students, attendance, tests, etc.)
     * Optionally requires confirmation if students exist in the class
     *
     * @param classId Class ID
     * @param force If true, skips confirmation and deletes immediately
     * @return Result containing ClassDeletionResult (either Success or RequiresConfirmation)
     */
    suspend fun deleteClassAndAllRelatedData(classId: Long, force: Boolean = false): Result<ClassDeletionResult> {
        return try {
            val classExists = getClassById(classId).first()
            if (classExists == null) {
                throw ValidationException(
                    "Class not found",
                    "वर्ग सापडला नाही"
                )
            }

            val studentCount = studentDao.getStudentIdsByClassId(classId).size

            // With students present and force false, nothing is deleted; the caller must show the
            // messages and call again with force true.
            if (studentCount > 0 && !force) {
                return Result.success(
                    ClassDeletionResult.RequiresConfirmation(
                        studentCount = studentCount,
                        messageEn = "This class has $studentCount student(s). All student data will be permanently deleted. Are you sure?",
                        messageMr = "या वर्गात $studentCount विद्यार्थी आहेत. सर्व विद्यार्थी डेटा कायमचा हटवला जाईल. तुम्हाला खात्री आहे का?"
                    )
                )
            }

            performClassDeletion(classId)

            // The reported count is the student count taken before deletion, not the number of rows
            // removed.
            Result.success(ClassDeletionResult.Success(studentCount))

        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to delete class / वर्ग हटवण्यात अयशस्वी", e))
        }
    }

    /**
     * Performs the actual cascade deletion of a class and all related data
     */
    private suspend fun performClassDeletion(classId: Long) {
        // Student IDs are collected first because the per-student child records must be removed
        // before the student rows they belong to.
        val studentIds = studentDao.getStudentIdsByClassId(classId)

        // Each student's family, admission, financial and health records go before the student
        // itself, so no child row is left pointing at a deleted student. These calls are not
        // wrapped in a transaction here, so a failure partway leaves a partial deletion.
        for (studentId in studentIds) {
            familyInfoDao.deleteFamilyInfoByStudentId(studentId)
            admissionInfoDao.deleteAdmissionInfoByStudentId(studentId)
            financialInfoDao.deleteFinancialInfoByStudentId(studentId)
            healthRecordDao.deleteHealthRecordsByStudentId(studentId)
            studentDao.deleteStudentById(studentId)
        }

        // Class-level rows (attendance, tests with marks, subject links) are cleared before the
        // class row, which is deleted last.
        attendanceDao.deleteAttendanceByClassId(classId)
        testDao.deleteTestsAndMarksByClassId(classId)
        classDao.deleteClassSubjectCrossRefsByClassId(classId)
        classDao.deleteClassById(classId)
    }

    /**
     * Gets a class by ID
     *
     * @param classId Class ID
     * @return Flow of Class or null
     */
    fun getClassById(classId: Long): Flow<Class?> {
        return classDao.getClassById(classId)
    }

    /**
     * Gets all classes for a specific school
     *
     * @param schoolId School ID
     * @return Flow of list of classes
     */
    fun getClassesForSchool(schoolId: Long): Flow<List<Class>> {
        return classDao.getClassesForSchool(schoolId)
    }

    /**
     * Gets all classes
     *
     * @return Flow of list of all classes
     */
    fun getAllClasses(): Flow<List<Class>> {
        return classDao.getAllClasses()
    }

    /**
     * Gets class with its assigned subjects
     *
     * @param classId Class ID
     * @return Flow of ClassWithSubjects or null
     */
    fun getClassWithSubjects(classId: Long): Flow<ClassWithSubjects?> {
        return classDao.getClassWithSubjects(classId)
    }

    // --- Subject Operations ---

     /**
     * Gets all subjects
     *
     * @return Flow of list of all subjects
     */
    fun getAllSubjects(): Flow<List<Subject>> {
        return classDao.getAllSubjects()
    }
}
