package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.getGrade
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.CceSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class GradeCardViewModel(
    private val classId: Long,
    private val subjectRepository: SubjectRepository,
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository,
    private val anecdotalRepo: AnecdotalRecordRepository,
    private val healthRecordRepository: HealthRecordRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GradeCardUiState())

    // ── Per-student load ──────────────────────────────────────────────────────

    private fun loadGradeCardData(student: Student) {
        viewModelScope.launch {
            // The previous error is cleared when a new load starts, so a stale message never shows
            // during a retry.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                // Grade falls back to 1 when class details have not been loaded yet.
                val grade = _uiState.value.classDetails?.grade ?: 1
                val rawSubjects = subjectRepository.getSubjectsForClass(classId).first()
                val subjects = getProcessedGradeCardSubjects(rawSubjects, grade)

                val allTests = testRepository.getTestsForClass(classId).first()

                // ── Health records for the student ────────────────────────────
                val healthRecords = healthRecordRepository.getHealthRecords(student.id).first()
                // Sort descending by record date
                val sorted = healthRecords.sortedByDescending { it.recordDate }

                // Months 6–10 fall in the first term, 11–12 and 1–5 in the second; month 6 if unparsable
                fun getTermForDate(dateStr: String): String {
                    // The month is the second dash-separated field, so "2023-11-04" gives 11 and
                    // falls in the second term.
                    val month = dateStr.split("-").getOrNull(1)?.toIntOrNull() ?: 6
                    return if (month == 11 || month == 12 || month in 1..5) "second" else "first"
                }

                // Records are sorted newest first, so this picks the latest matching value in that
                // term; an empty string means none was found.
                fun healthVal(param: String, semester: String) = sorted.firstOrNull {
                    it.parameterName.contains(param, ignoreCase = true) &&
                    getTermForDate(it.recordDate) == semester
                }?.parameterValue ?: ""

                val heightEntry = HealthEntry(healthVal("height", "first"), healthVal("height", "second"))
                val weightEntry = HealthEntry(healthVal("weight", "first"), healthVal("weight", "second"))

                // ── Attendance ────────────────────────────────────────────────
                val monthly = buildMonthlyAttendance(student.id)

                // ── Term 1 subject rows ───────────────────────────────────────
                val (term1Rows, term1Overall) = buildSemRows(allTests, subjects, grade, student, "SEMESTER_1")

                // ── Term 2 subject rows ───────────────────────────────────────
                val (term2Rows, term2Overall) = buildSemRows(allTests, subjects, grade, student, "SEMESTER_2")

                // ── Annual summary (G5/G8 only) ───────────────────────────────
                val classDetails = _uiState.value.classDetails
                // Only grades 5 and 8 build an annual summary; every other grade, and a missing
                // classDetails, gets an empty AnnualGradeCardUiState.
                val isGenericSenior = classDetails?.grade == 5 || classDetails?.grade == 8
                val annualState = if (isGenericSenior) {
                    buildAnnualGradeCardForStudent(student)
                } else AnnualGradeCardUiState()

                _uiState.value = _uiState.value.copy(
                    monthlyAttendance = monthly,
                    totalWorkingDays = monthly.sumOf { it.workingDays },
                    totalPresentDays = monthly.sumOf { it.presentDays },
                    weightEntry = weightEntry, heightEntry = heightEntry,
                    term1Rows = term1Rows, term1Overall = term1Overall,
                    // Term-1 non-scholastic areas
                    sem1SpecialProgress = getSpecialNondi(student, "SEMESTER_1", "SPECIAL_PROGRESS"),
                    sem1Hobbies         = getSpecialNondi(student, "SEMESTER_1", "HOBBIES"),
                    sem1Improvements    = getSpecialNondi(student, "SEMESTER_1", "IMPROVEMENTS"),
                    term2Rows = term2Rows, term2Overall = term2Overall,
                    // Term-2 non-scholastic areas
                    sem2SpecialProgress = getSpecialNondi(student, "SEMESTER_2", "SPECIAL_PROGRESS"),
                    sem2Hobbies         = getSpecialNondi(student, "SEMESTER_2", "HOBBIES"),
                    sem2Improvements    = getSpecialNondi(student, "SEMESTER_2", "IMPROVEMENTS"),
                    annualState = annualState,
                    isLoading = false
                )
            } catch (e: Exception) {
                // On any failure the earlier fields of the state stay as they were; only the
                // loading flag and the error message change.
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    private suspend fun buildSemRows(
        allTests: List<Test>,
        subjects: List<CceSubject>,
        grade: Int,
        student: Student,
        semester: String
    ): Pair<List<GradeCardSubjectRow>, String> {
        // Semester is matched case-insensitively, so "semester_1" and "SEMESTER_1" select the same
        // tests.
        val semTests = allTests.filter { it.semester.equals(semester, ignoreCase = true) }
        var grandMax = 0.0; var grandObt = 0.0
        // srNo follows the order of the processed subject list, starting at 1.
        val rows = subjects.mapIndexed { index, subject ->
            val subTests = semTests.filter { subject.matches(it.subject, grade) }
            var obt = 0.0
            // A test with no mark row for the student counts as 0 obtained, while its maxMarks
            // still counts toward the subject total, so an unmarked test lowers the grade.
            subTests.forEach { obt += testMarksRepository.getMarkForStudent(it.id, student.id)?.marksObtained ?: 0.0 }
            val max = subTests.sumOf { it.maxMarks }
            grandMax += max; grandObt += obt
            // With no matching tests, or all tests at zero max marks, the percentage is null and
            // getGrade receives null instead of dividing by zero.
            val pct = if (max > 0) (obt / max) * 100.0 else null
            GradeCardSubjectRow(
                srNo = index + 1,
                subjectName = subject.canonicalName,
                grade = getGrade(pct),
                isCoCurricular = subject.isCoCurricular
            )
        }
        // The overall grade pools raw marks, so subjects with larger max marks weigh more; for
        // example 40/50 and 10/100 give 50/150, about 33.3%, not the 45% average of 80% and 10%.
        val overall = if (grandMax > 0) (grandObt / grandMax) * 100.0 else null
        return Pair(rows, getGrade(overall))
    }

    /** Returns the non-scholastic anecdotal texts for a student in a given semester & subject type. */
    private suspend fun getSpecialNondi(
        student: Student, semester: String, subjectType: String
    ): List<String> {
        // Only records with subjectId 0 are kept, separating these non-scholastic notes from
        // subject-linked ones, and recordIndex sets their display order.
        return anecdotalRepo
            .getAllForStudentAndSemesterOnce(student.id, semester)
            .filter { it.subjectType == subjectType && it.subjectId == 0L }
            .sortedBy { it.recordIndex }
            .map { it.text }
    }
}
