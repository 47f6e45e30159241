package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.getGrade
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.GradecardRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.AnnualSubjectScore
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.GraceMarksEngine
import com.belsaria.classmanager.domain.StudentGraceResult
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

data class AnnualGradeCardSubjectRow(
    val index: Int,
    val subjectName: String,
    val minPass: Int? = null,
    val maxMarks: Int? = null,
    val sa2Marks: Double? = null,
    val graceMarks: Int = 0,
    val totalLot12: Double? = null,
    val grade: String? = null,
    val isPass: Boolean = true,
    val isCoCurricular: Boolean = false
)

data class AnnualGradeCardUiState(
    val subjects: List<AnnualGradeCardSubjectRow> = emptyList(),
    val totalWithGrace: Double = 0.0,
    val totalGraceMarks: Int = 0,
    val totalMaxMarks: Double = 0.0,
    val percentage: Double = 0.0,
    val remark: String = "",
    val resultDate: String = "",
    val reopeningDate: String = "",
    val graceResult: StudentGraceResult? = null
)

data class StudentRowUiState(
    val student: Student,
    val isSelected: Boolean = false,
    val metrics: PerformanceMetrics? = null,
    val grade: String = "—",
    val resultStatus: String = "—",
    val marksData: Map<Long, Double?> = emptyMap() // testId -> marksObtained (null if absent)
)

data class GradeCardUiState(
    val isLoading: Boolean = true,
    val classDetails: com.belsaria.classmanager.data.model.Class? = null,
    val studentRows: List<StudentRowUiState> = emptyList(),
    val filterText: String = "",
    val sortColumn: String = "ROLL_NO", 
    val isAscending: Boolean = true,
    val isGraceModeActive: Boolean = false,
    val graceOverrides: Map<Long, Map<String, Int>> = emptyMap(), // studentId -> subject grace
    val highlightedStudentIds: Set<Long> = emptySet(),
    val resultDate: String = "",
    val reopeningDate: String = "",
    val reportColumns: List<String> = emptyList()
)

// ── ViewModel ──────────────────────────────────────────────────────────────

@HiltViewModel
class GradeCardViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val studentRepository: StudentRepository,
    private val subjectRepository: SubjectRepository,
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository,
    private val gradecardRepository: GradecardRepository,
    private val classRepository: ClassRepository,
    private val gson: Gson
) : ViewModel() {

    private val classId: Long = checkNotNull(savedStateHandle["classId"])

    private val _uiState = MutableStateFlow(GradeCardUiState())
    
    // Builds one student's annual card from SEMESTER_2 summative marks only, plus grace;
    // co-curricular subjects yield a grade, never marks. When overrides is null, the overrides
    // stored in state for this student are used instead.
    suspend fun buildAnnualGradeCardForStudent(
        student: Student,
        overrides: Map<String, Int>? = null
    ): AnnualGradeCardUiState {
        // With no class details loaded yet, grade 5 rules apply for pass marks, max marks and the
        // overall total.
        val grade = _uiState.value.classDetails?.grade ?: 5
        val minPass = GraceMarksEngine.getMinPassMarks(grade)
        val maxPerSubj = GraceMarksEngine.getMaxMarks(grade)
        
        val rawSubjects = subjectRepository.getSubjectsForClass(classId).first()
        val subjects = getProcessedGradeCardSubjects(rawSubjects, grade)
        val allTests = testRepository.getTestsForClass(classId).first()
        
        val scores = mutableListOf<AnnualSubjectScore>()
        val coScholasticGrades = mutableMapOf<String, String>()
        
        subjects.forEach { subj ->
            if (subj.isCoCurricular) {
                // Co-scholastic: store grade separately, no marks
                val subTests = allTests.filter { subj.matches(it.subject, grade) }
                // A missing mark row counts as zero, so an absent student lowers the percentage
                // rather than being skipped.
                var obt = 0.0
                subTests.forEach { test ->
                    val m = testMarksRepository.getMarkForStudent(test.id, student.id)
                    obt += m?.marksObtained ?: 0.0
                }
                val max = subTests.sumOf { it.maxMarks }
                // With no matching tests, or a maximum of zero, pct is null and getGrade receives
                // null instead of a division by zero.
                val pct = if (max > 0) (obt / max) * 100.0 else null
                coScholasticGrades[subj.canonicalName] = pct.getGrade()
                
                // Co-curricular subjects are still handed to the grace engine with zero marks and
                // the flag set, so its result covers every subject.
                scores.add(AnnualSubjectScore(subj.canonicalName, 0.0, true))
            } else {
                // Academic Subject: compute strictly from SEMESTER_2 SUMMATIVE
                val sa2Tests = allTests.filter { 
                    // A summative test is recognised by either the EVAL_SUMMATIVE code or a
                    // Devanagari label, so tests tagged either way are included.
                    subj.matches(it.subject, grade) && 
                    it.semester.equals("SEMESTER_2", ignoreCase = true) &&
                    (it.evalType == "EVAL_SUMMATIVE" || it.evalType.contains("संकलित", ignoreCase = true))
                }
                
                // Several matching SA2 tests for one subject are summed into a single raw score.
                var sa2Obtained = 0.0
                sa2Tests.forEach { test ->
                    val mark = testMarksRepository.getMarkForStudent(test.id, student.id)
                    sa2Obtained += (mark?.marksObtained ?: 0.0)
                }
                
                scores.add(AnnualSubjectScore(subj.canonicalName, sa2Obtained, false))
            }
        }
        
        // Calculate Grace
        val studentDisplay = "${student.firstName} ${student.fathersName} ${student.surname}".trim()
        // The grace engine decides the allocations and remark; the rows below read raw marks back
        // from its allocations, not from the scores list.
        val graceRes = GraceMarksEngine.calculateGrace(
            studentId = student.id,
            studentName = studentDisplay,
            studentRollNo = student.rollNo,
            grade = grade,
            subjectScores = scores,
            manualOverrides = overrides ?: _uiState.value.graceOverrides[student.id]
        )
        
        // Map Grace Allocations back to subjects for display
        val gracePerSubjectMap = graceRes.subjectAllocations.associateBy { it.subjectName }
        
        var totalObtainedWithGrace = 0.0
        var pSubjectIndex = 0
        
        val rows = subjects.mapIndexed { index, subj ->
            if (subj.isCoCurricular) {
                AnnualGradeCardSubjectRow(
                    index = index + 1,
                    subjectName = subj.canonicalName,
                    isCoCurricular = true,
                    grade = coScholasticGrades[subj.canonicalName] ?: "—",
                    isPass = true
                )
            } else {
                pSubjectIndex++
                val allocation = gracePerSubjectMap[subj.canonicalName]
                // A subject without an allocation shows zero raw and zero grace.
                val raw = allocation?.rawMarks ?: 0.0
                val grace = allocation?.graceMarks ?: 0
                // Pass is judged on marks after grace, e.g. raw 30 with grace 3 gives 33, which
                // passes when minPass is 33.
                val totalWithGrc = raw + grace
                
                // Only academic subjects add to the total; co-curricular rows contribute nothing.
                totalObtainedWithGrace += totalWithGrc
                
                AnnualGradeCardSubjectRow(
                    index = index + 1,
                    subjectName = subj.canonicalName,
                    minPass = minPass,
                    maxMarks = maxPerSubj,
                    sa2Marks = raw,
                    graceMarks = grace,
                    totalLot12 = totalWithGrc,
                    isPass = totalWithGrc >= minPass
                )
            }
        }
        
        // The overall maximum is fixed per grade rather than summed from subject rows. For
        // example, 180 out of 250 gives 72.0%.
        val maxOverall = if (grade == 5) 250.0 else 360.0
        // maxOverall is always positive here, so the 0.0 branch does not occur.
        val pctOverall = if (maxOverall > 0) (totalObtainedWithGrace / maxOverall) * 100.0 else 0.0
        
        return AnnualGradeCardUiState(
            subjects = rows,
            totalWithGrace = totalObtainedWithGrace,
            totalGraceMarks = graceRes.totalGraceMarks,
            totalMaxMarks = maxOverall,
            percentage = pctOverall,
            remark = graceRes.overallRemark,
            resultDate = _uiState.value.resultDate,
            reopeningDate = _uiState.value.reopeningDate,
            graceResult = graceRes
        )
    }
}
