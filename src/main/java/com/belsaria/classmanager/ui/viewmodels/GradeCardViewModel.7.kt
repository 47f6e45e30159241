/*
 * Builds grade card data for one student and semester. buildSemRows filters the semester's tests,
 * sums each subject's marks from the test marks repository into a per-subject grade, and computes
 * an overall grade. getSpecialNondi gathers the student's subject-free anecdotal texts of one type
 * in record order. Both are suspend functions and must run inside a coroutine.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.getGrade
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.domain.CceSubject

class GradeCardViewModel(
    private val anecdotalRepo: AnecdotalRecordRepository,
    private val testMarksRepository: TestMarksRepository
) : ViewModel() {

    // ── Semester row builder ──────────────────────────────
    // Returns one row per subject plus the overall grade for the semester.
    private suspend fun buildSemRows(
        allTests    : List<Test>,
        subjects    : List<CceSubject>,
        grade       : Int,
        student     : Student,
        semester    : String
    ): Pair<List<GradeCardSubjectRow>, String?> {
        // The semester match ignores case, so "Sem1" and "sem1" select the same tests.
        val semTests = allTests.filter { it.semester.equals(semester, ignoreCase = true) }
        var sumObtained = 0.0
        var sumMax      = 0.0
        val rows = subjects.mapIndexed { i, subj ->
            val subTests = semTests.filter { subj.matches(it.subject, grade) }
            // A test with no stored mark counts as 0 obtained, but its maxMarks still count, which
            // lowers the percentage.
            val obtained = subTests.sumOf { test ->
                testMarksRepository.getMarkForStudent(test.id, student.id)
                    ?.marksObtained ?: 0.0
            }
            val max = subTests.sumOf { it.maxMarks }
            sumObtained += obtained
            sumMax      += max
            // For example, 45 of 60 gives 75.0, while a subject with no tests gives max 0 and a
            // null percentage instead of a division by zero.
            val pct = if (max > 0) obtained / max * 100.0 else null
            GradeCardSubjectRow(
                index        = i + 1,
                subjectLabel = subj.getCanonicalName(),
                grade        = getGrade(pct),
                isCoCurricular = subj.isCoCurricular()
            )
        }
        // Every subject, co-curricular ones included, adds to these totals, so subjects weigh by
        // their max marks: 45/60 and 10/40 give 55.0 overall.
        val overallPct = if (sumMax > 0) sumObtained / sumMax * 100.0 else null
        return rows to getGrade(overallPct)
    }

    // ── Special anecdotal notes helper ────────────────────
    // Texts of the student's records of the given type that are not tied to a subject.
    private suspend fun getSpecialNondi(
        student : Student,
        semester: String,
        type    : String
    ): List<String> =
        anecdotalRepo.getAllForStudentAndSemesterOnce(student.id, semester)
            .filter { it.subjectType == type && it.subjectId == 0L }
            .sortedBy { it.recordIndex }
            .map { it.text }
}
