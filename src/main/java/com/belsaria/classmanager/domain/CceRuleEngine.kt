/*
 * Checks per-category max-marks limits before a test is saved or a student's mark is recorded.
 * Both methods read one semester's tests for the class, keep those matching the subject or slot
 * and the evaluation type, and compare their summed max marks with the limit from CceLogicRules.
 * validateStudentMarks also reads the student's stored marks through TestMarksRepository.
 */
package com.belsaria.classmanager.domain

import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.util.CceLogicRules
import kotlinx.coroutines.flow.first

class CceRuleEngine(
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository
) {

    /**
     * Verifies if creating or editing the tool exceeds semester-specific category limits.
     */
    suspend fun validateTestCreation(
        classGrade: String,
        classId: Long,
        subject: String,
        evalTypeKey: String,
        semesterKey: String,
        newMaxMarks: Double,
        editingTestId: Long? = null
    ): ValidationResult {
        // Non-numeric grades fall back to 1. Only the slot comparison uses this integer, while the
        // limit lookup takes the raw string.
        val gradeInt = classGrade.trim().toIntOrNull() ?: 1

        // 1. Look up the allowed max marks limit for this category
        val allowedLimit = CceLogicRules.getMaxMarksLimit(classGrade, subject, evalTypeKey)

        // 2. Fetch current existing tools for this class and semester
        val allTests = testRepository.getTestsForClassBySemester(classId, semesterKey).first()

        // 3. Co-curricular subjects: total max marks capped at 100
        if (CceLogicRules.isCoCurricular(subject)) {
            // Co-curricular totals span every evaluation type of the subject, unlike the category
            // check below.
            val allSubjectTests = allTests.filter { test ->
                CceLogicRules.isSameSubjectOrSlot(test.subject, subject, gradeInt)
            }
            // When editing, the test's old max marks are left out so the new value replaces them
            // rather than adding to them.
            val filteredSubjectTests = allSubjectTests.filter { editingTestId == null || it.id != editingTestId }
            val existingSubjectTotal = filteredSubjectTests.sumOf { it.maxMarks }

            // Example: existing 80 plus new 30 gives 110, which is rejected with 20 remaining; a
            // total of exactly 100 is accepted.
            if (existingSubjectTotal + newMaxMarks > 100.0) {
                val allowedRemaining = (100.0 - existingSubjectTotal).coerceAtLeast(0.0)
                return ValidationResult.Error("एकूण गुण 100 पेक्षा जास्त असू शकत नाहीत. शिल्लक गुण: $allowedRemaining")
            }
            return ValidationResult.Success()
        }

        // 4. Same subject/slot and evaluation type, excluding the test being edited
        val relevantTests = allTests.filter { test ->
            CceLogicRules.isSameSubjectOrSlot(test.subject, subject, gradeInt) &&
            test.evalType == evalTypeKey &&
            (editingTestId == null || test.id != editingTestId)
        }

        val existingTotal = relevantTests.sumOf { it.maxMarks }

        // Example with limit 20: existing 10 plus new 15 exceeds it, and since 10 < 20 the error
        // asks for exactly 10.
        if (existingTotal + newMaxMarks > allowedLimit) {
            // Once the category is full, a new test is accepted only as a replacement whose max
            // marks equal an existing test's, and it is returned with isReplacement = true.
            if (existingTotal >= allowedLimit) {
                // Must match an existing tool maximum to allow replacements
                val matchingTool = relevantTests.find { it.maxMarks == newMaxMarks }
                return if (matchingTool != null) {
                    ValidationResult.Success(isReplacement = true)
                } else {
                    ValidationResult.Error("Max marks limit reached ($allowedLimit). To create a replacement tool, its max marks must match an existing tool's max marks.")
                }
            } else {
                val allowedRemaining = allowedLimit - existingTotal
                return ValidationResult.Error("Total marks exceed the allowed limit ($allowedLimit). Please reduce this tool's max marks to exactly $allowedRemaining.")
            }
        }

        return ValidationResult.Success()
    }

    /**
     * Verifies if the student has already taken the maximum allowed tools for the evaluation category.
     */
    suspend fun validateStudentMarks(
        classGrade: String,
        classId: Long,
        subject: String,
        evalTypeKey: String,
        semesterKey: String,
        studentId: Long,
        newTestId: Long,
        newMarksObtained: Double
    ): ValidationResult {
        // Co-curricular subjects have no per-student limit.
        if (CceLogicRules.isCoCurricular(subject)) {
            return ValidationResult.Success()
        }

        val gradeInt = classGrade.trim().toIntOrNull() ?: 1
        val allowedLimit = CceLogicRules.getMaxMarksLimit(classGrade, subject, evalTypeKey)
        val allTests = testRepository.getTestsForClassBySemester(classId, semesterKey).first()
        
        // Unlike test creation, the test being marked stays in this list so its max marks can be
        // found below.
        val relevantTests = allTests.filter { test ->
            CceLogicRules.isSameSubjectOrSlot(test.subject, subject, gradeInt) &&
            test.evalType == evalTypeKey
        }

        // Adds the max marks of the other tests in this category where the student has a stored
        // mark with attendanceStatus true; unmarked tests do not count.
        var studentEvaluatedMaxMarksTotal = 0.0
        relevantTests.forEach { test ->
            if (test.id != newTestId) {
                val mark = testMarksRepository.getMarkForStudent(test.id, studentId)
                if (mark != null && mark.attendanceStatus) {
                    studentEvaluatedMaxMarksTotal += test.maxMarks
                }
            }
        }

        // Zero if newTestId is not in this category, so only the other tests' total is checked.
        val currentTestMaxMarks = relevantTests.find { it.id == newTestId }?.maxMarks ?: 0.0

        // Example with limit 20: a student already counted on two 10-mark tests has 20, and adding
        // a 10-mark replacement gives 30, which is rejected.
        if (studentEvaluatedMaxMarksTotal + currentTestMaxMarks > allowedLimit) {
            return ValidationResult.Error("This student is already evaluated for maximum allowed marks ($allowedLimit). Remove marks from another tool first to use this replacement tool.")
        }

        return ValidationResult.Success()
    }
}
