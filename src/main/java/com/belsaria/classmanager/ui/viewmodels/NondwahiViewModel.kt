/*
 * Loads one class's details, school and students when created, then builds the selected student's
 * register for the selected semester and publishes it as a single NondwahiUiState. Selecting a
 * student or semester writes the choice into state before reloading, because loadEvaluationData
 * reads the selection back from state. buildUiStateForStudent takes its grade from the class
 * details in current state, so it depends on loadInitialData having stored them. Without them the
 * grade falls back to 1. Totals stay null rather than zero when no marks exist, and the grade
 * helper receives null percentages in that case.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.getGrade
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.TestEvaluationConstants
import com.belsaria.classmanager.util.getTwauEvaluationMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds the Nondwahi (evaluation register) of one class: the selected student's marks per CCE
 * subject and tool for the selected semester, with the anecdotal notes.
 */
class NondwahiViewModel(
    private val classId: Long,
    private val classRepository: ClassRepository,
    private val schoolRepository: SchoolRepository,
    private val studentRepository: StudentRepository,
    private val subjectRepository: SubjectRepository,
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository,
    private val anecdotalRepo: AnecdotalRecordRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Every update replaces the whole value with a copy, so collectors always see one consistent
     * state.
     */
    private val _uiState = MutableStateFlow(NondwahiUiState())
    val uiState: StateFlow<NondwahiUiState> = _uiState.asStateFlow()

    init {
        // Loading starts at construction, so screens only need to collect uiState.
        loadInitialData()
    }

    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                // first() takes a single snapshot of each flow, so later repository changes to the
                // class, school or students do not reach this state.
                val classData = classRepository.getClassById(classId).first()
                // A missing class skips the school lookup, which leaves schoolDetails null and
                // later makes the grade default to 1.
                val school = classData?.let { schoolRepository.getSchoolById(it.schoolId).first() }
                // The list is sorted with the named comparator, and whichever student sorts first
                // becomes the initial selection.
                val students = studentRepository.getActiveStudentsForClass(classId).first()
                    .sortedWith(NondwahiViewModelLoadInitialDataInvokeSuspendInlinedSortedByClosure1x1<Student>())
                // selectedStudent is null for a class without students, and loadEvaluationData
                // then returns without loading anything.
                _uiState.value = _uiState.value.copy(
                    classDetails = classData,
                    schoolDetails = school,
                    students = students,
                    selectedStudent = students.firstOrNull(),
                    isLoading = false
                )
                // This runs after the state above is published, so it reads the new
                // selectedStudent. It starts its own coroutine.
                loadEvaluationData()
            } catch (e: Exception) {
                // A failure keeps every other field of the current state and only records the
                // message.
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun selectStudent(student: Student) {
        // The choice must be in state before loading, since loadEvaluationData reads it from
        // there.
        _uiState.value = _uiState.value.copy(selectedStudent = student)
        loadEvaluationData()
    }

    fun selectSemester(semester: String) {
        // The semester is stored before reloading for the same reason.
        _uiState.value = _uiState.value.copy(selectedSemester = semester)
        loadEvaluationData()
    }

    private fun loadEvaluationData() {
        // The selection is read before launching, so with no student nothing starts and isLoading
        // is left unchanged.
        val student = _uiState.value.selectedStudent ?: return
        viewModelScope.launch {
            // The previous error is cleared so that a successful reload does not keep showing it.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                // The returned state already carries the selection, isLoading false and error
                // null, and it replaces the whole state.
                _uiState.value = buildUiStateForStudent(student, _uiState.value.selectedSemester)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    /**
     * Builds the register of one student for one semester from the current state (class, school,
     * students), without publishing it; the batch PDF calls it for every student.
     */
    suspend fun buildUiStateForStudent(student: Student, semester: String): NondwahiUiState {
        // This snapshot supplies the class, school and students that the returned copy keeps.
        val base = _uiState.value
        val grade = base.classDetails?.grade ?: 1
        val subjects = CceSubjectResolver.resolveCceSubjects(
            subjectRepository.getSubjectsForClass(classId).first(),
            grade,
            preferencesManager.getTwauEvaluationMode(classId)
        )
        // The comparison ignores case, so a test stored as "first" matches the semester "First".
        val tests = testRepository.getTestsForClass(classId).first()
            .filter { it.semester.equals(semester, ignoreCase = true) }
        val records = anecdotalRepo.getAllForStudentAndSemesterOnce(student.id, semester)
            .sortedWith(NondwahiViewModelBuildUiStateForStudentLambdaInlinedSortedByClosure2x1<AnecdotalRecord>())
        // A missing entry gives no tool keys, which leaves every row's tool lists empty and its
        // totals null.
        val formativeKeys = TestEvaluationConstants.EVAL_TOOLS_MAP["EVAL_FORMATIVE"] ?: emptyList()
        val summativeKeys = TestEvaluationConstants.EVAL_TOOLS_MAP["EVAL_SUMMATIVE"] ?: emptyList()

        // As in the CCE summary: the first test of the tool with a mark gives the mark, the first
        // test gives the maximum; a tool without tests has neither.
        suspend fun toolMarks(subject: CceSubject, evalType: String, keys: List<String>) = keys.map { key ->
            val toolTests = tests.filter { subject.matches(it.subject, grade) && it.evalType == evalType && it.evalTool == key }
            // Tests are queried in order until one returns a mark. For example, if T1 has no mark
            // and T2 has 8, obtained is 8.
            val obtained = toolTests.firstNotNullOfOrNull { testMarksRepository.getMarkForStudent(it.id, student.id)?.marksObtained }
            // maxMarks always comes from the first test, whichever test gave the mark, and it is
            // null only when the tool has no tests.
            NondwahiToolMarks(key, obtained, toolTests.firstOrNull()?.maxMarks)
        }
        // A total stays null until a value arrives, so "no marks" differs from zero.
        fun sumOrNull(values: List<Double?>) = values.filterNotNull().takeIf { it.isNotEmpty() }?.sum()
        // With a positive max, a null total counts as 0, so null of 50 gives 0.0 and 36 of 50
        // gives 72.0. A null or zero max gives null.
        fun percent(total: Double?, max: Double?) = if (max != null && max > 0) (total ?: 0.0) / max * 100 else null

        // Each resolved CCE subject gives exactly one row, in the resolver's order.
        val rows = subjects.map { subject ->
            val formative = toolMarks(subject, "EVAL_FORMATIVE", formativeKeys)
            val summative = toolMarks(subject, "EVAL_SUMMATIVE", summativeKeys)
            // For example, tool marks [8, null, 5] sum to 13, while all-null marks give null.
            val formativeTotal = sumOrNull(formative.map { it.obtained })
            // A max exists whenever any tool has tests, so a subject can have a max but a null
            // total.
            val formativeMax = sumOrNull(formative.map { it.maxMarks })
            val summativeTotal = sumOrNull(summative.map { it.obtained })
            val summativeMax = sumOrNull(summative.map { it.maxMarks })
            // Only the parts present are added. Formative 13 of 20 with summative null of 30 gives
            // 13 of 50, which is 26%.
            val total = sumOrNull(listOf(formativeTotal, summativeTotal))
            val max = sumOrNull(listOf(formativeMax, summativeMax))
            // Notes are kept only for SUBJECT records whose subjectId is among the subject's
            // underlying ids, so a merged CCE subject collects the notes of all its parts.
            NondwahiSubjectRow(
                subjectName = subject.canonicalName,
                isCoCurricular = subject.isCoCurricular,
                formativeTools = formative,
                formativeTotal = formativeTotal,
                formativeMaxTotal = formativeMax,
                summativeTools = summative,
                summativeTotal = summativeTotal,
                summativeMaxTotal = summativeMax,
                subjectTotal = total,
                subjectMaxTotal = max,
                subjectGrade = getGrade(percent(total, max)),
                nondiLines = records
                    .filter { it.subjectType == AnecdotalRecord.SUBJECT_TYPE_SUBJECT && it.subjectId in subject.underlyingSubjectIds }
                    .map { it.text }
            )
        }
        // Only records of the given type with subjectId 0 are included.
        fun special(type: String) = records.filter { it.subjectType == type && it.subjectId == 0L }.map { it.text }
        // Every row is summed, co-curricular rows included, and any row with a null total is
        // skipped.
        val grandTotal = sumOrNull(rows.map { it.subjectTotal })
        val grandMax = sumOrNull(rows.map { it.subjectMaxTotal })
        // The overall percentage comes from the grand totals rather than from averaging the
        // subject percentages.
        val percentage = percent(grandTotal, grandMax)
        return base.copy(
            selectedStudent = student,
            selectedSemester = semester,
            subjectRows = rows,
            specialProgressNondi = special(AnecdotalRecord.SUBJECT_TYPE_SPECIAL_PROGRESS),
            hobbiesNondi = special(AnecdotalRecord.SUBJECT_TYPE_HOBBIES),
            improvementsNondi = special(AnecdotalRecord.SUBJECT_TYPE_IMPROVEMENTS),
            grandTotal = grandTotal,
            grandMaxTotal = grandMax,
            grandPercentage = percentage,
            overallGrade = getGrade(percentage),
            formativeToolKeys = formativeKeys,
            summativeToolKeys = summativeKeys,
            isLoading = false,
            error = null
        )
    }
}
