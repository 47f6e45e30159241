package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class GradeCardViewModel(
    private val classId: Long,
    private val subjectRepository: SubjectRepository,
    private val healthRecordRepository: HealthRecordRepository,
    private val testRepository: TestRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GradeCardUiState())

    /**
     * Builds the grade card state for the given student, starting from the current [GradeCardUiState],
     * and returns it without publishing it.
     */
    suspend fun buildUiStateForStudent(student: Student): GradeCardUiState {
        // Starts from the current state so fields this method does not set, such as classDetails,
        // carry over into the returned copy.
        val base = _uiState.value
        // With no class details loaded yet, grade falls back to 1, which decides how subjects are
        // processed and how semester rows are built.
        val grade = base.classDetails?.grade ?: 1

        val subjects = getProcessedGradeCardSubjects(
            rawSubjects = subjectRepository.getSubjectsForClass(classId).first(),
            grade = grade
        )
        // Each repository flow is read once with first(), so this state is a snapshot and later
        // changes to tests, subjects or records do not update it.
        val tests = testRepository.getTestsForClass(classId).first()
        val currentStudentHealthRecords = healthRecordRepository.getHealthRecords(student.id).first()
        // Newest record first, so each healthVal lookup reads the most recent entry for that
        // measure and semester ahead of older ones.
        val sortedRecords = currentStudentHealthRecords.sortedByDescending { it.recordDate }

        // Map weight/height into per-semester health entries
        val weight = HealthEntry(
            first = healthVal(sortedRecords, "weight", "first"),
            second = healthVal(sortedRecords, "weight", "second")
        )
        val height = HealthEntry(
            first = healthVal(sortedRecords, "height", "first"),
            second = healthVal(sortedRecords, "height", "second")
        )

        // Build monthly attendance
    val monthlyAttendance = buildMonthlyAttendanceForStudent(student.id)

    // Totals are summed across all months, so an empty attendance list gives zero working days and
    // zero present days.
    val totalWorkingDays = monthlyAttendance.sumOf { it.workingDays }
    val totalPresentDays = monthlyAttendance.sumOf { it.presentDays }

        val classDetails = base.classDetails

        // Build CCE row data for Semester 1
        val (cceRowsSem1, tatkalikaOverallSem1) = buildSemRows(
            tests, subjects, grade, student, "SEMESTER_1"
        )

        // Build CCE row data for Semester 2
        val (cceRowsSem2, tatkalikaOverallSem2) = buildSemRows(
            tests, subjects, grade, student, "SEMESTER_2"
        )

        // Build Annual Progress Card data for Grade 5 & 8 only
        val annualGradeCardUiState = if (classDetails?.grade == 5 || classDetails?.grade == 8) {
            // Only grades 5 and 8 build annual progress data; every other grade, including an
            // unknown grade from missing class details, gets an empty AnnualGradeCardUiState.
            buildAnnualGradeCardForStudent(student)
        } else {
            AnnualGradeCardUiState()
        }

        // isLoading and error are reset here, but the result is only returned; _uiState itself is
        // left unchanged.
        val newState = base.copy(
            selectedStudent = student,
            monthlyAttendance = monthlyAttendance,
            totalWorkingDays = totalWorkingDays,
            totalPresentDays = totalPresentDays,
            weight = weight,
            height = height,
            cceRowsSem1 = cceRowsSem1,
            tatkalikaOverallSem1 = tatkalikaOverallSem1,
            specialProgressSem1 = getSpecialNondi(student, "SEMESTER_1", "SPECIAL_PROGRESS"),
            hobbiesSem1 = getSpecialNondi(student, "SEMESTER_1", "HOBBIES"),
            improvementsSem1 = getSpecialNondi(student, "SEMESTER_1", "IMPROVEMENTS"),
            cceRowsSem2 = cceRowsSem2,
            tatkalikaOverallSem2 = tatkalikaOverallSem2,
            specialProgressSem2 = getSpecialNondi(student, "SEMESTER_2", "SPECIAL_PROGRESS"),
            hobbiesSem2 = getSpecialNondi(student, "SEMESTER_2", "HOBBIES"),
            improvementsSem2 = getSpecialNondi(student, "SEMESTER_2", "IMPROVEMENTS"),
            annualGradeCardUiState = annualGradeCardUiState,
            isLoading = false,
            error = null
        )
        return newState
    }
}
