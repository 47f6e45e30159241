/*
 * Keeps the student table and its per-student side records (family, admission, financial, health)
 * in step, wrapping each write in a Result and turning the checks in validateStudent into
 * ValidationException failures. Inserts and updates pass through validateStudent. That check reads
 * the class's current active list through getActiveStudentsForClass, so it sees the same
 * membership that recordRollNumbersForMonth later snapshots into the roll history. Roll-number
 * changes and promotions add a fresh per-month snapshot of the whole target class.
 * getStudentsWithHistoricalRollNumbers reads those snapshots back for reports. Export and import
 * map between Student plus its side records and the flat StudentFullData, so the two field lists
 * must change together.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.StudentDao
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.ExportableHealthRecordEntry
import com.belsaria.classmanager.data.model.FamilyInfo
import com.belsaria.classmanager.data.model.FinancialInfo
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentFullData
import com.belsaria.classmanager.data.model.StudentRollHistory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.map

/**
 * Only classRepository is private; the other collaborators are public vals, so callers can reach
 * the DAO and sibling repositories directly and skip the validation and Result wrapping done here.
 */
class StudentRepository(
    val studentDao: StudentDao,
    val familyInfoRepository: FamilyInfoRepository,
    val admissionInfoRepository: AdmissionInfoRepository,
    val financialInfoRepository: FinancialInfoRepository,
    val healthRecordRepository: HealthRecordRepository,
    private val classRepository: ClassRepository,
    val historyRepository: StudentClassHistoryRepository
) {
    /**
     * Validates, inserts, then seeds blank side records. A ValidationException is returned
     * unchanged so its message strings reach the caller. Any other exception is wrapped in
     * DatabaseException.
     */
    suspend fun insertStudent(student: Student): Result<Long> {
        return try {
            // Validation runs before the insert, so a rejected student never gets a row. The
            // roll-number check queries the class list, so the class must already exist for the
            // check to see its students.
            validateStudent(student, false)
            val studentId = studentDao.insertStudent(student)
            
            // Create default related records
            createDefaultRelatedRecords(studentId, student)
            
            Result.success(studentId)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save student / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u091c\u0924\u0928 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }
    
    /**
     * Writes one FamilyInfo, one AdmissionInfo and one FinancialInfo row for the new id. The
     * family row copies the father's and mother's names from the student. The other two rows are
     * filled with empty strings, passed positionally.
     */
    private suspend fun createDefaultRelatedRecords(studentId: Long, student: Student) {
        try {
            // Create basic FamilyInfo record
            val familyInfo = FamilyInfo(
                studentId = studentId,
                fathersNameFamily = student.fathersName,
                mothersNameFamily = student.mothersName,
                guardianName = null,
                siblingName1 = null,
                siblingName2 = null
            )
            // The inserts run in sequence inside one try. If the family insert throws, the
            // admission and financial rows are not attempted, and the catch below only prints the
            // stack trace.
            familyInfoRepository.insertFamilyInfo(familyInfo)
            
            // Create basic AdmissionInfo record
            val admissionInfo = AdmissionInfo(studentId, "", "", "", "", "", "", "")
            // AdmissionInfo takes the id plus seven strings and FinancialInfo the id plus six,
            // matching the named fields used in importStudents. Adding a field to either model
            // changes these positional calls.
            admissionInfoRepository.insertAdmissionInfo(admissionInfo)
            
            // Create basic FinancialInfo record
            val financialInfo = FinancialInfo(studentId, "", "", "", "", "", "")
            financialInfoRepository.insertFinancialInfo(financialInfo)
        } catch (e: Exception) {
            // Log error but don't fail the student creation
            e.printStackTrace()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so a student with a blank first
     * name and surname is only told about the first name. isUpdate decides whether the student's
     * own row is ignored in the uniqueness check.
     */
    private suspend fun validateStudent(student: Student, isUpdate: Boolean) {
        if (student.firstName.isBlank()) {
            throw ValidationException("First name is required", "\u092a\u0939\u093f\u0932\u0947 \u0928\u093e\u0935 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }
        if (student.surname.isBlank()) {
            throw ValidationException("Surname is required", "\u0906\u0921\u0928\u093e\u0935 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }
        if (student.rollNo.isBlank()) {
            throw ValidationException("Roll number is required", "\u0930\u094b\u0932 \u0928\u0902\u092c\u0930 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }
        if (student.dob.isBlank()) {
            throw ValidationException("Date of birth is required", "\u091c\u0928\u094d\u092e\u0924\u093e\u0930\u0940\u0916 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }
        if (student.sex.isBlank()) {
            throw ValidationException("Gender is required", "\u0932\u093f\u0902\u0917 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }
        // A classId of 0 is treated as "no class chosen", so a real class must never be stored
        // with id 0.
        if (student.classId == 0L) {
            throw ValidationException("Class assignment is required", "\u0935\u0930\u094d\u0917 \u0928\u093f\u092f\u0941\u0915\u094d\u0924\u0940 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }

        // Check for roll number uniqueness within the class
        val rollNoInt = student.rollNo.toIntOrNull()
        // toIntOrNull rejects text and the <= 0 test rejects zero and negatives. For example,
        // "abc" and "0" both fail here, while "7" passes. The later uniqueness test still compares
        // the original string.
        if (rollNoInt == null || rollNoInt <= 0) {
            throw ValidationException("Roll number must be a positive integer", "\u0930\u094b\u0932 \u0928\u0902\u092c\u0930 \u0927\u0928\u093e\u0924\u094d\u092e\u0915 \u092a\u0942\u0930\u094d\u0923\u093e\u0902\u0915 \u0905\u0938\u0923\u0947 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947")
        }

        // On update the student itself is excluded from the check
        val excludeStudentId = if (isUpdate) student.id else null
        // The uniqueness test receives student.rollNo, not rollNoInt, so "07" and "7" count as
        // different roll numbers.
        val isRollNumberUnique = isRollNumberUnique(student.rollNo, student.classId, excludeStudentId)
        if (!isRollNumberUnique) {
            throw ValidationException("Roll number already exists in this class", "\u092f\u093e \u0935\u0930\u094d\u0917\u093e\u0924 \u0930\u094b\u0932 \u0928\u0902\u092c\u0930 \u0906\u0927\u0940\u092a\u093e\u0938\u0942\u0928 \u0905\u0938\u094d\u0924\u093f\u0924\u094d\u0935\u093e\u0924 \u0906\u0939\u0947")
        }
    }

    /**
     * Returns true when no student in the class's first emitted active list has the same roll
     * string, ignoring the row whose id equals excludeStudentId. With excludeStudentId = 12, a
     * match on id 12 roll "7" is ignored, but a match on id 15 roll "7" makes the result false.
     */
    private suspend fun isRollNumberUnique(rollNo: String, classId: Long, excludeStudentId: Long?): Boolean {
        // first() takes one snapshot of the flow and stops collecting, so the check uses the
        // membership at call time and does not keep a query open.
        val existingStudents = getActiveStudentsForClass(classId).first()
        return existingStudents.none { student ->
            student.rollNo == rollNo && (excludeStudentId == null || student.id != excludeStudentId)
        }
    }

    /**
     * Validates with isUpdate = true so the student's own current row does not collide with
     * itself. The outcome is returned the same way as in insertStudent.
     */
    suspend fun updateStudent(student: Student): Result<Unit> {
        return try {
            validateStudent(student, true)
            
            // Check if roll number changed during update
            val originalStudent = getStudentById(student.id).first()
            // The original row is read before the update so the comparison below sees the old roll
            // number. Reading it afterwards would always match and no history would be written.
            studentDao.updateStudent(student)
            
            // Record roll number change for current month if it was modified
            if (originalStudent?.rollNo != student.rollNo) {
                // If the student id had no row, originalStudent is null. null never equals the new
                // roll string, so a snapshot is still recorded.
                val currentMonthYear = getCurrentMonthYear()
                // The snapshot covers every active student in student.classId, the class after the
                // update, not just the edited student.
                recordRollNumbersForMonth(student.classId, currentMonthYear)
            }
            
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to update student / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u0905\u0926\u094d\u092f\u0924\u0928\u093f\u0924 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }

    /**
     * Removes only the student row. Family, admission, financial and health rows for the id are
     * removed by deleteStudentAndAllRelatedData instead.
     */
    suspend fun deleteStudentById(studentId: Long): Result<Unit> {
        return try {
            studentDao.deleteStudentById(studentId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to delete student / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u0939\u091f\u0935\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }

    /**
     * Leaves the row in place and passes the leaving details to the DAO. restoreStudent takes the
     * same id back. classAdmissionDate is the only nullable argument.
     */
    suspend fun softDeleteStudent(
        studentId: Long,
        deletedAt: String,
        deletedBy: String,
        reason: String,
        leftClass: String,
        remark: String,
        leftAcademicYear: String,
        character: String,
        academicProgress: String,
        classAdmissionDate: String?
    ): Result<Unit> {
        return try {
            // The arguments are positional, so their order must match the DAO method's parameter
            // order exactly. Swapping two String arguments would still compile.
            studentDao.softDeleteStudent(
                studentId, deletedAt, deletedBy, reason,
                leftClass, remark, leftAcademicYear, character, academicProgress,
                classAdmissionDate
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to delete student / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u0939\u091f\u0935\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }

    /**
     * A thin delegate to the util function, so this class and recordRollNumbersForMonth callers
     * share one month-year format.
     */
    private fun getCurrentMonthYear(): String {
        return com.belsaria.classmanager.util.getCurrentMonthYear()
    }

    /**
     * Any DAO exception becomes a DatabaseException. No validation runs, so a restored student may
     * share a roll number with someone who joined the class meanwhile.
     */
    suspend fun restoreStudent(studentId: Long): Result<Unit> {
        return try {
            studentDao.restoreStudent(studentId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to restore student / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u092a\u0941\u0928\u0930\u094d\u0938\u0902\u091a\u092f\u093f\u0924 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }

    // Student promotion and transfer with roll number management
    suspend fun promoteStudent(studentId: Long, newClassId: Long, newRollNo: String): Result<Unit> {
        // Early returns inside the try give ValidationException results directly. Only exceptions
        // thrown by the DAO or flows reach the catch blocks.
        return try {
            // Get the student to be promoted
            val student = getStudentById(studentId).first()
            // getStudentById emits null for an unknown id, and that null is reported as a
            // validation failure rather than a database error.
            if (student == null) {
                return Result.failure(ValidationException("Student not found", "\u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u0938\u093e\u092a\u0921\u0932\u093e \u0928\u093e\u0939\u0940"))
            }
            
            // Validate new roll number
            val rollNoInt = newRollNo.toIntOrNull()
            // Repeats the positive-integer rule from validateStudent. The other required-field
            // checks are not rerun here.
            if (rollNoInt == null || rollNoInt <= 0) {
                return Result.failure(ValidationException("Roll number must be a positive integer", "\u0930\u094b\u0932 \u0928\u0902\u092c\u0930 \u0927\u0928\u093e\u0924\u094d\u092e\u0915 \u092a\u0942\u0930\u094d\u0923\u093e\u0902\u0915 \u0905\u0938\u0923\u0947 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947"))
            }
            
            // Check if new roll number is unique in target class (excluding current student)
            if (!isRollNumberUnique(newRollNo, newClassId, studentId)) {
                // The uniqueness test runs against newClassId and excludes the promoted student,
                // so re-promoting into the same class with an unchanged roll number still passes.
                return Result.failure(ValidationException("Roll number already exists in target class", "\u0932\u0915\u094d\u0937\u094d\u092f \u0935\u0930\u094d\u0917\u093e\u0924 \u0930\u094b\u0932 \u0928\u0902\u092c\u0930 \u0906\u0927\u0940\u092a\u093e\u0938\u0942\u0928 \u0905\u0938\u094d\u0924\u093f\u0924\u094d\u0935\u093e\u0924 \u0906\u0939\u0947"))
            }
            
            // Update student with new class and roll number
            val updatedStudent = student.copy(classId = newClassId, rollNo = newRollNo)
            // copy keeps every other field, so only classId and rollNo change on the stored row.
            studentDao.updateStudent(updatedStudent)
            
            // Record roll number change for current month
            val currentMonthYear = getCurrentMonthYear()
            // Only the target class gets a fresh snapshot. The class the student left gets no new
            // row for this month.
            recordRollNumbersForMonth(newClassId, currentMonthYear)
            
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to promote student / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u092a\u0926\u094b\u0928\u094d\u0928\u0924\u0940 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }
    
    /**
     * Promotes in list order and stops at the first failure. Promotions already applied stay
     * applied, because nothing here reverses them. On full success the count equals
     * promotions.size, and an empty list gives success(0).
     */
    suspend fun promoteStudents(promotions: List<StudentPromotion>): Result<Int> {
        return try {
            var promotedCount = 0
            
            // Process all promotions
            for (promotion in promotions) {
                // Each call reads and writes independently. A later entry in the list sees roll
                // numbers set by earlier entries, so two entries giving the same new roll in one
                // class make the second fail.
                val result = promoteStudent(promotion.studentId, promotion.newClassId, promotion.newRollNo)
                // The failure is rethrown so the catch blocks below sort it. A ValidationException
                // is returned as is, while a DatabaseException from promoteStudent is wrapped
                // again in a new DatabaseException.
                if (result.isSuccess) {
                    promotedCount++
                } else {
                    // If any promotion fails, return failure
                    throw result.exceptionOrNull() ?: Exception("Promotion failed")
                }
            }
            
            Result.success(promotedCount)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to promote students / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u092a\u0926\u094b\u0928\u094d\u0928\u0924\u0940 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }
    
    // Promotion with automatic historical record creation
    suspend fun promoteStudentWithHistory(
        student: Student,
        targetClass: Class,
        currentClass: Class
    ): Result<Unit> {
        // Writes the history row first and then moves the student. If the update throws, the
        // history row is already stored and the student stays in the old class.
        return try {
            // Record student completed current class
            historyRepository.recordPromotion(
                studentId = student.id,
                oldClassId = student.classId,
                academicYear = currentClass.academicYear
            )
            
            // Update student to new class
            val updatedStudent = student.copy(classId = targetClass.id)
            // Only classId changes. The roll number, validation and monthly roll snapshot used by
            // promoteStudent are not applied on this path.
            studentDao.updateStudent(updatedStudent)
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to promote student with history / \u0907\u0924\u093f\u0939\u093e\u0938 \u0938\u0939 \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u094d\u092f\u093e\u0902\u091a\u0940 \u092c\u0922\u0924\u0940 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }
    
    /**
     * One entry for promoteStudents. newRollNo is a string and must parse as a positive integer to
     * pass promoteStudent.
     */
    data class StudentPromotion(
        val studentId: Long,
        val newClassId: Long,
        val newRollNo: String
    )

    // Roll number history operations
    suspend fun insertRollHistory(rollHistory: StudentRollHistory) = studentDao.insertRollHistory(rollHistory)
    
    /**
     * The Flow form re-emits on table changes. getRollHistoryForMonthSync below returns a single
     * list for use inside suspend code.
     */
    fun getRollHistoryForMonth(classId: Long, monthYear: String): Flow<List<StudentRollHistory>> = 
        studentDao.getRollHistoryForMonth(classId, monthYear)
    
    /**
     * Returns null when the student has no row for that month.
     */
    suspend fun getStudentRollForMonth(studentId: Long, monthYear: String): StudentRollHistory? = 
        studentDao.getStudentRollForMonth(studentId, monthYear)
    
    suspend fun getRollHistoryForMonthSync(classId: Long, monthYear: String): List<StudentRollHistory> = 
        studentDao.getRollHistoryForMonthSync(classId, monthYear)
    
    // Record the current roll numbers of the class's active students for the given month
    suspend fun recordRollNumbersForMonth(classId: Long, monthYear: String) {
        /**
         * Takes one emission of the merged active list, so students attached through class history
         * are included as well as direct members.
         */
        val students = getActiveStudentsForClass(classId).first()
        /**
         * One timestamp is read before the loop, so every row in this snapshot shares the same
         * recordedAt.
         */
        val currentTime = com.belsaria.classmanager.util.getCurrentDateTimeString()
        
        /**
         * Inserts one row per student on each call, without checking existing rows for the month.
         * Calling twice gives two rows per student unless the DAO's insert conflict rule replaces
         * them.
         */
        students.forEach { student ->
            val rollHistory = com.belsaria.classmanager.data.model.StudentRollHistory(
                studentId = student.id,
                classId = classId,
                rollNo = student.rollNo ?: "",
                monthYear = monthYear,
                recordedAt = currentTime
            )
            // Each insert is a separate DAO call, so a failure partway leaves the earlier students
            // of the snapshot recorded.
            insertRollHistory(rollHistory)
        }
    }
    
    // Record when roll number changes mid-month
    suspend fun recordRollNumberChange(classId: Long, monthYear: String) {
        // Currently identical to recordRollNumbersForMonth. The separate name lets call sites
        // state why they snapshot.
        recordRollNumbersForMonth(classId, monthYear)
    }
    
    // Record roll numbers when new class created
    suspend fun recordRollNumbersForSpecificMonth(classId: Long, monthYear: String) {
        // Also identical to recordRollNumbersForMonth. The caller supplies the month instead of
        // the current one.
        recordRollNumbersForMonth(classId, monthYear)
    }
    
    // Get students with historical roll numbers for reports
    suspend fun getStudentsWithHistoricalRollNumbers(classId: Long, monthYear: String): List<StudentWithHistoricalRoll> {
        // The student list comes from getStudentsActiveInMonth, so membership follows that month,
        // while roll numbers come from the history rows below.
        val students = getStudentsActiveInMonth(classId, monthYear).first()
        val rollHistory = getRollHistoryForMonthSync(classId, monthYear)
        // associateBy keeps the last row per studentId in list order. When a month holds several
        // snapshots, the one the DAO returns last wins.
        val rollHistoryMap = rollHistory.associateBy { it.studentId }
        
        // Falls back to the current roll when no history row exists. For example, a student with
        // history roll "4" and current roll "9" is reported as "4", and one with no history keeps
        // "9".
        return students.map { student ->
            val historicalRollNo = rollHistoryMap[student.id]?.rollNo ?: student.rollNo ?: ""
            StudentWithHistoricalRoll(student, historicalRollNo)
        }
    }
    
    data class StudentWithHistoricalRoll(
        val student: Student,
        val historicalRollNo: String
    )

    /**
     * Returns the class row's first emission, or null when no row exists.
     */
    suspend fun getClassDetails(classId: Long): Class? {
        return classRepository.getClassById(classId).first()
    }

    fun getActiveStudentsForClass(classId: Long): Flow<List<Student>> {
        // A class of a past academic year also lists the students its history records; a missing
        // class row gives an empty list rather than ending the flow. transformLatest drops the
        // previous student query whenever the class row re-emits, so the list always matches the
        // latest class data.
        return classRepository.getClassById(classId).transformLatest { classInfo ->
            ActiveStudentsForClassFlatMapLatest(this@StudentRepository, classId)(this, classInfo)
        }
    }

    // Get students who left this class (based on history table)
    suspend fun getTransferredStudentsForClass(classId: Long): List<Student> {
        // Without the class row there is no academic year to query, so an empty list is returned.
        val classInfo = classRepository.getClassById(classId).first()
            ?: return emptyList()
        
        // The query is keyed by both class id and the class's academic year, so the same class id
        // in a different year is not matched.
        return historyRepository.getTransferredStudentsForClass(
            classId, 
            classInfo.academicYear
        )
    }

    /**
     * Reads straight from the DAO, without the class-history merge used for active students.
     */
    fun getInactiveStudentsForClass(classId: Long): Flow<List<Student>> {
        return studentDao.getInactiveStudentsForClass(classId)
    }

    /**
     * This calls the DAO with classId only, skipping the class-history merge used by
     * getActiveStudentsForClass.
     */
    fun getDirectActiveStudentsForClass(classId: Long): Flow<List<Student>> {
        return studentDao.getActiveStudentsForClass(classId)
    }

    fun getAllStudents(): Flow<List<Student>> {
        return studentDao.getAllStudents()
    }

    fun getAllActiveStudents(): Flow<List<Student>> {
        return studentDao.getAllActiveStudents()
    }

    fun getAllInactiveStudents(): Flow<List<Student>> {
        return studentDao.getAllInactiveStudents()
    }

    /**
     * Re-runs the month filter each time the class row emits. transformLatest cancels the work
     * started for the previous class row.
     */
    fun getStudentsActiveInMonth(classId: Long, monthYear: String): Flow<List<Student>> {
        return classRepository.getClassById(classId).transformLatest { classInfo ->
            ActiveStudentsTransform(this@StudentRepository, classId, monthYear)(this, classInfo)
        }
    }

    /**
     * Same shape as getActiveStudentsForClass, but built on the all-students helper for the class.
     */
    fun getAllStudentsForClass(classId: Long): Flow<List<Student>> {
        return classRepository.getClassById(classId).transformLatest { classInfo ->
            AllStudentsForClassFlatMapLatest(this@StudentRepository, classId)(this, classInfo)
        }
    }

    /**
     * A plain DAO query with no class-history merge. searchStudents and getStudentsForExport use
     * this list too.
     */
    fun getStudentsForClass(classId: Long): Flow<List<Student>> =
        studentDao.getStudentsForClass(classId)

    fun getStudentById(studentId: Long): Flow<Student?> =
        studentDao.getStudentById(studentId)

    /**
     * The query is trimmed and wrapped in %, so "  ram " becomes "%ram%". A blank query becomes ""
     * and takes the first branch.
     */
    fun searchStudents(classId: Long, query: String): Flow<List<Student>> {
        // Handle empty query case
        val searchQuery = if (query.isBlank()) "" else "%${query.trim()}%"
        
        // If query is empty, return all students for the class
        return if (searchQuery.isBlank() || searchQuery == "%%") {
            // The "%%" test cannot match after the isBlank guard above, so in practice only the
            // empty string reaches this branch.
            studentDao.getStudentsForClass(classId)
        } else {
            // The pattern is passed through unchanged, so any % or _ typed by the user also acts
            // as a wildcard.
            studentDao.searchStudents(classId, searchQuery)
        }
    }

    /**
     * Deletes the side records before the student row, in a fixed order. If a step throws, the
     * deletions already done are not undone, and the error comes back as one DatabaseException.
     */
    suspend fun deleteStudentAndAllRelatedData(studentId: Long): Result<Unit> {
        return try {
            // 1. Delete related records first
            familyInfoRepository.deleteFamilyInfoByStudentId(studentId)
            // Each repository removes its rows by student id, so deleting when no such rows exist
            // is expected to be harmless.
            admissionInfoRepository.deleteAdmissionInfoByStudentId(studentId)
            financialInfoRepository.deleteFinancialInfoByStudentId(studentId)
            healthRecordRepository.deleteHealthRecordsByStudentId(studentId)

            // 2. Then delete the student
            studentDao.deleteStudentById(studentId)
            // Success means every delete returned. It does not say whether any row existed for the
            // id.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to delete student and related data / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u0906\u0923\u093f \u0938\u0902\u092c\u0902\u0927\u093f\u0924 \u0921\u0947\u091f\u093e \u0939\u091f\u0935\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }

    /**
     * Each time the class's student list emits, every student's side records are fetched again. A
     * class of N students costs 4N extra reads per emission.
     */
    fun getStudentsForExport(classId: Long): Flow<List<StudentFullData>> {
        // Flow.map takes a suspend lambda, which is why firstOrNull can be called for each student
        // inside it.
        return studentDao.getStudentsForClass(classId).map { students ->
            students.map { student ->
                // For each student, fetch related data.
                val familyInfo = familyInfoRepository.getFamilyInfoByStudentId(student.id).firstOrNull()
                // firstOrNull takes one snapshot and gives null when the flow ends empty. The null
                // cases fall back to the student's own names or to empty strings below.
                val admissionInfo = admissionInfoRepository.getAdmissionInfoByStudentId(student.id).firstOrNull()
                val financialInfo = financialInfoRepository.getFinancialInfo(student.id).firstOrNull()
                // A student with no health flow value exports an empty list rather than null.
                val healthRecords = healthRecordRepository.getHealthRecords(student.id).firstOrNull() ?: emptyList()

                // The field list must stay in step with importStudents. Each field written here is
                // read back there, so a field added to only one side is lost on a round trip.
                StudentFullData(
                    genRegiNo = student.genRegiNo,
                    rollNo = student.rollNo,
                    firstName = student.firstName,
                    studentFathersName = student.fathersName,
                    surname = student.surname,
                    sex = student.sex,
                    dob = student.dob,
                    religion = student.religion,
                    caste = student.caste,
                    subCaste = student.subCaste,
                    casteCategory = student.casteCategory,
                    photoUri = student.photo,
                    birthPlace = student.birthPlace,
                    birthPlaceAddress = student.birthPlaceAddress,
                    adharNo = student.adharNo,
                    schoolAssignedStudentId = student.studentId,
                    apaarNo = student.apaarNo,
                    nationality = student.nationality,
                    motherTongue = student.motherTongue,
                    fathersProfession = student.fathersProfession,
                    mothersProfession = student.mothersProfession,
                    studentMothersName = student.mothersName,
                    address = student.address,
                    fathersContact = student.fathersContact,
                    mothersContact = student.mothersContact,
                    email = student.email,
                    location = student.location,
                    bloodGroup = student.bloodGroup,
                    classAdmissionDate = student.classAdmissionDate,
                    isActive = student.isActive,
                    deletedAt = student.deletedAt,
                    deletedBy = student.deletedBy,
                    deletionReason = student.deletionReason,
                    leftClass = student.leftClass,
                    remark = student.remark,
                    leftAcademicYear = student.leftAcademicYear,
                    character = student.character,
                    academicProgress = student.academicProgress,
                    familyFathersName = familyInfo?.fathersNameFamily ?: student.fathersName,
                    familyMothersName = familyInfo?.mothersNameFamily ?: student.mothersName,
                    guardianName = familyInfo?.guardianName,
                    siblingName1 = familyInfo?.siblingName1,
                    siblingName2 = familyInfo?.siblingName2,
                    preSchoolName = admissionInfo?.preSchoolName ?: "",
                    preSchoolUdise = admissionInfo?.preSchoolUdise ?: "",
                    preSchoolClass = admissionInfo?.preSchoolClass ?: "",
                    preSchoolMedium = admissionInfo?.preSchoolMedium ?: "",
                    admissionDate = admissionInfo?.admissionDate ?: "",
                    admissionClass = admissionInfo?.admissionClass ?: "",
                    admissionMedium = admissionInfo?.admissionMedium ?: "",
                    accountNo = financialInfo?.accountNo ?: "",
                    ifscCode = financialInfo?.ifscCode ?: "",
                    bankName = financialInfo?.bankName ?: "",
                    bankBranch = financialInfo?.bankBranch ?: "",
                    accountHolderName = financialInfo?.accountHolderName ?: "",
                    relationToAccountHolder = financialInfo?.relaion ?: "",
                    healthRecords = healthRecords.map { healthRecord ->
                        ExportableHealthRecordEntry(
                            parameterName = healthRecord.parameterName,
                            parameterValue = healthRecord.parameterValue,
                            recordDate = healthRecord.recordDate // HealthRecord already uses String date
                        )
                    }
                )
            }
        }
    }

    /**
     * Inserts each entry as a new student in classId, whatever class it came from. The rows go
     * straight to the DAO, so validateStudent and createDefaultRelatedRecords do not run.
     * Duplicate or non-numeric roll numbers are accepted.
     */
    suspend fun importStudents(classId: Long, studentFullDataList: List<StudentFullData>): Result<Int> {
        // Counts fully imported entries. The count is only returned on success, so a failure
        // reports no partial count.
        var importedCount = 0
        try {
            // Entries are processed one by one without a surrounding transaction. If entry 3 of 5
            // throws, entries 1 and 2 stay stored, and entry 3 may be left with some of its side
            // rows.
            studentFullDataList.forEach { studentFullData ->
                // Each entry is inserted as a new student
                val studentToInsert = Student(
                    classId = classId, // Assign to current classId
                    genRegiNo = studentFullData.genRegiNo,
                    rollNo = studentFullData.rollNo,
                    firstName = studentFullData.firstName,
                    fathersName = studentFullData.studentFathersName,
                    surname = studentFullData.surname,
                    sex = studentFullData.sex,
                    dob = studentFullData.dob,
                    religion = studentFullData.religion,
                    caste = studentFullData.caste,
                    subCaste = studentFullData.subCaste,
                    casteCategory = studentFullData.casteCategory,
                    photo = studentFullData.photoUri,
                    birthPlace = studentFullData.birthPlace,
                    birthPlaceAddress = studentFullData.birthPlaceAddress,
                    adharNo = studentFullData.adharNo,
                    studentId = studentFullData.schoolAssignedStudentId,
                    apaarNo = studentFullData.apaarNo,
                    nationality = studentFullData.nationality,
                    motherTongue = studentFullData.motherTongue,
                    fathersProfession = studentFullData.fathersProfession,
                    mothersProfession = studentFullData.mothersProfession,
                    mothersName = studentFullData.studentMothersName,
                    bloodGroup = studentFullData.bloodGroup,
                    classAdmissionDate = studentFullData.classAdmissionDate,
                    address = studentFullData.address,
                    fathersContact = studentFullData.fathersContact,
                    mothersContact = studentFullData.mothersContact,
                    email = studentFullData.email,
                    location = studentFullData.location,
                    isActive = studentFullData.isActive,
                    deletedAt = studentFullData.deletedAt,
                    deletedBy = studentFullData.deletedBy,
                    deletionReason = studentFullData.deletionReason,
                    leftClass = studentFullData.leftClass,
                    remark = studentFullData.remark,
                    leftAcademicYear = studentFullData.leftAcademicYear,
                    character = studentFullData.character,
                    academicProgress = studentFullData.academicProgress
                )
                // The new row's id is taken from the insert, not from the imported data, so side
                // records attach to the new student.
                val newStudentId = studentDao.insertStudent(studentToInsert)

                // Insert related data, using newStudentId
                familyInfoRepository.insertFamilyInfo(FamilyInfo(
                    studentId = newStudentId,
                    fathersNameFamily = studentFullData.familyFathersName,
                    mothersNameFamily = studentFullData.familyMothersName,
                    guardianName = studentFullData.guardianName,
                    siblingName1 = studentFullData.siblingName1,
                    siblingName2 = studentFullData.siblingName2
                ))

                // Admission and financial rows are written even when their imported fields are
                // empty strings, so every imported student has one of each.
                admissionInfoRepository.insertAdmissionInfo(AdmissionInfo(
                    studentId = newStudentId,
                    preSchoolName = studentFullData.preSchoolName,
                    preSchoolUdise = studentFullData.preSchoolUdise,
                    preSchoolClass = studentFullData.preSchoolClass,
                    preSchoolMedium = studentFullData.preSchoolMedium,
                    admissionDate = studentFullData.admissionDate,
                    admissionClass = studentFullData.admissionClass,
                    admissionMedium = studentFullData.admissionMedium
                ))

                financialInfoRepository.insertFinancialInfo(FinancialInfo(
                    studentId = newStudentId,
                    accountNo = studentFullData.accountNo,
                    ifscCode = studentFullData.ifscCode,
                    bankName = studentFullData.bankName,
                    bankBranch = studentFullData.bankBranch,
                    accountHolderName = studentFullData.accountHolderName,
                    relaion = studentFullData.relationToAccountHolder
                ))

                // One insert per health entry. An empty list writes none.
                studentFullData.healthRecords.forEach { exportableHealthRecordEntry ->
                    healthRecordRepository.insertHealthRecord(HealthRecord(
                        studentId = newStudentId,
                        parameterName = exportableHealthRecordEntry.parameterName,
                        parameterValue = exportableHealthRecordEntry.parameterValue, // HealthRecord uses String value
                        recordDate = exportableHealthRecordEntry.recordDate // HealthRecord uses String date
                    ))
                }
                // The count rises only after all of an entry's inserts have returned.
                importedCount++
            }
            return Result.success(importedCount)
        } catch (e: Exception) {
            // The trace is printed before the error is wrapped, so the cause appears both in the
            // log and inside the DatabaseException.
            e.printStackTrace() // Log the exception
            return Result.failure(DatabaseException("Failed to import students / \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u0940 \u0906\u092f\u093e\u0924 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940", e))
        }
    }

    /**
     * Get active student count per class.
     * This provides class-by-class counts without loading all students.
     */
    fun getActiveStudentCountsByClass(): Flow<List<StudentDao.ClassStudentCount>> {
        // The DAO computes the grouping and returns one ClassStudentCount per row.
        return studentDao.getActiveStudentCountsByClass()
    }

    // Search methods
    
    fun searchStudentsByName(name: String): Flow<List<Student>> {
        // Trims and surrounds the name with %, so "  Ana " becomes "%Ana%" and matches anywhere in
        // the field.
        val searchQuery = "%${name.trim()}%"
        return studentDao.searchStudentsByName(searchQuery)
    }
    
    fun searchStudentsBySurname(surname: String): Flow<List<Student>> {
        val searchQuery = "%${surname.trim()}%"
        return studentDao.searchStudentsBySurname(searchQuery)
    }
    
    fun searchStudentsByDOB(dob: String): Flow<List<Student>> {
        // The DOB string is passed without trimming or wildcards, so it must match the stored
        // format exactly.
        return studentDao.searchStudentsByDOB(dob)
    }
    
    fun searchStudentsByGeneralRegisterNumber(genRegiNo: String): Flow<List<Student>> {
        val searchQuery = "%${genRegiNo.trim()}%"
        // Uses the same %text% wrapping as the name searches, so a partial register number also
        // matches.
        return studentDao.searchStudentsByGeneralRegisterNumber(searchQuery)
    }
    
    fun searchStudentsByDateRange(startDate: String, endDate: String): Flow<List<Student>> {
        // Both bounds go to the DAO as plain strings. Any ordering between them is decided by the
        // DAO query and the stored date format.
        return studentDao.searchStudentsByDateRange(startDate, endDate)
    }
    
    suspend fun getAllStudentsSync(): List<Student> {
        // A one-shot read of every student row, for callers that need a plain list instead of a
        // Flow.
        return studentDao.getAllStudentsSync()
    }
}
