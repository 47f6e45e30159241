package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.AnnualSubjectScore
import com.belsaria.classmanager.domain.GraceMarksEngine
import com.belsaria.classmanager.domain.StudentGraceResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class GradeCardViewModel(
    private val classId: Long,
    private val subjectRepository: SubjectRepository,
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository
) : ViewModel() {

    // State
    private val _uiState = MutableStateFlow(GradeCardUiState())
    /**
     * This call suspends and reads marks per student, per subject and per test, so its cost grows
     * with all three counts.
     */
    suspend fun getAllEligibleGraceStudents(): List<StudentGraceResult> {
        // An empty list is returned until class details have loaded into the state.
        val classInfo = _uiState.value.classDetails ?: return emptyList()
        val grade = classInfo.grade
        
        // Grace marks are only computed for grades 5 and 8
        if (grade != 5 && grade != 8) return emptyList()

        val students = _uiState.value.students
        // Only the first emission of each repository flow is read, so this is a one-time snapshot
        // and later changes to subjects or tests are not picked up.
        val subjects = subjectRepository.getSubjectsForClass(classId).first().let { processed ->
            getProcessedGradeCardSubjects(processed, grade)
        }
        val allTests = testRepository.getTestsForClass(classId).first()
        
        val result = mutableListOf<StudentGraceResult>()

        for (student in students) {
            val scores = subjects.map { subject ->
                // Annual marks are the sum of the second-semester summative tests
                val sa2Tests = allTests.filter { test ->
                    subject.matches(test.subject, grade) &&
                            (test.semester.equals("SEMESTER_2", ignoreCase = true)) &&
                            (test.evalType == "EVAL_SUMMATIVE" || test.evalType.contains("संकलित", ignoreCase = true))
                }
                
                // A test with no stored mark for this student counts as 0.0, so missing entries
                // lower the annual total instead of failing.
                val annualMarks = sa2Tests.fold(0.0) { sum, test ->
                    val mark = testMarksRepository.getMarkForStudent(test.id, student.id)
                    sum + (mark?.marksObtained ?: 0.0)
                }
                
                AnnualSubjectScore(
                    subjectName = subject.canonicalName,
                    annualMarks = annualMarks,
                    isCoCurricular = subject.isCoCurricular
                )
            }
            
            // Any empty name part leaves a double space in the middle, because trim only removes
            // spaces at the two ends.
            val fullName = "${student.firstName} ${student.fathersName} ${student.surname}".trim()
            val graceResult = GraceMarksEngine.calculateGrace(
                studentId = student.id,
                studentName = fullName,
                rollNo = student.rollNo,
                classGrade = grade,
                subjectScores = scores,
                manualOverrides = _uiState.value.graceOverrides[student.id]
            )
            
            // Students who are eligible but end up with zero grace marks are left out, so the list
            // holds only students who actually gain marks.
            if (graceResult.isEligibleForGrace && graceResult.totalGraceMarks > 0) {
                result.add(graceResult)
            }
        }
        return result
    }
    
}
