package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.domain.StudentGraceResult
import com.belsaria.classmanager.util.getPreferencesManager
import com.belsaria.classmanager.util.getTwauEvaluationMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds the repositories and the grade card UI state, loads the initial class,
 * school and student data, and handles grade card mode, date and grace override changes.
 */
class GradeCardViewModel(
    private val classId: Long,
    private val studentRepository: StudentRepository,
    private val subjectRepository: SubjectRepository,
    private val anecdotalRepo: AnecdotalRecordRepository,
    private val healthRecordRepository: HealthRecordRepository,
    private val testRepository: TestRepository,
    private val testMarksRepository: TestMarksRepository,
    private val classRepository: ClassRepository,
    private val schoolRepository: SchoolRepository,
    private val attendanceRepository: AttendanceRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GradeCardUiState())
    val uiState: StateFlow<GradeCardUiState> = _uiState.asStateFlow()

    init {
        loadInitialData()
    }
    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                val classData = classRepository.getClassById(classId).first()
                // A missing class leaves the school null instead of failing; both are stored as
                // null.
                val school = classData?.let {
                    schoolRepository.getSchoolById(it.schoolId).first()
                }
                // Sorted here so the first roll number becomes the default selection and the list
                // order matches the register.
                val sortedStudents = studentRepository
                    .getActiveStudentsForClass(classId)
                    .first()
                    .sortedBy { it.rollNumber }

                _uiState.value = _uiState.value.copy(
                    currentClass = classData,
                    currentSchool = school,
                    allStudentsInClass = sortedStudents,
                    isLoading = false
                )

                // Runs after isLoading is cleared, so the student list shows before the first card
                // loads. An empty class selects nobody.
                sortedStudents.firstOrNull()?.let { first ->
                    selectStudent(first)
                }
            } catch (e: Exception) {
                // Any failure in the three reads leaves earlier fields as they were and only
                // reports the message, which may itself be null.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message)
            }
        }
    }

    fun setGradeCardMode(mode: GradeCardMode) {
        _uiState.value = _uiState.value.copy(selectedGradeCardMode = mode)
    }

    fun setReopeningDate(date: String) {
        val cs = _uiState.value.annualGradeCardState
        // The date is stored twice, in the annual card state and at the top level, and both copies
        // must be set together.
        _uiState.value = _uiState.value.copy(
            annualGradeCardState = cs.copy(summerVacationEndDate = date),
            summerVacationEndDate = date
        )
    }

    fun setResultDate(date: String) {
        val cs = _uiState.value.annualGradeCardState
        _uiState.value = _uiState.value.copy(
            annualGradeCardState = cs.copy(yearEndResultDate = date),
            results2ndTermDate = date
        )
    }

    fun setGraceOverrideForStudent(studentId: Long, subjectName: String, grace: Int) {
        val currentOverrides = _uiState.value.graceOverrides.toMutableMap()
        // Copies the inner map so the map held by the current state is never mutated in place;
        // StateFlow only emits when the new state differs from the old one.
        val studentOverrides = currentOverrides.getOrElse(studentId) { mutableMapOf() }.toMutableMap()
        studentOverrides[subjectName] = grace
        currentOverrides[studentId] = studentOverrides
        
        _uiState.value = _uiState.value.copy(graceOverrides = currentOverrides)
        val selected = _uiState.value.selectedStudent
        // Only the selected student's annual card is rebuilt; other students pick up their
        // overrides when they are next selected.
        if (selected != null && selected.id == studentId) {
            loadAnnualGradeCardData(selected)
        }
    }

    fun applyBatchGraceApproval(approvedStudentIds: Set<Long>, batchResults: List<StudentGraceResult>) {
        val currentOverrides = _uiState.value.graceOverrides.toMutableMap()
        batchResults.forEach { allocation ->
            if (allocation.studentId in approvedStudentIds) {
                // Replaces the student's whole override map, so subjects not in this allocation
                // drop back to no override. With duplicate subject names, the last allocation
                // wins.
                val overrideMap = allocation.subjectAllocations.associate { it.subjectName to it.graceMarks }
                currentOverrides[allocation.studentId] = overrideMap
            } else {
                // An unapproved student in the batch loses any earlier override, including ones
                // set one subject at a time through setGraceOverrideForStudent; students absent
                // from batchResults keep theirs.
                currentOverrides.remove(allocation.studentId)
            }
        }
        _uiState.value = _uiState.value.copy(graceOverrides = currentOverrides)
        val selected = _uiState.value.selectedStudent
        // The selected student is reloaded even if the batch did not touch them, because the
        // reload is cheap compared to checking membership.
        if (selected != null) {
            loadAnnualGradeCardData(selected)
        }
    }

    private suspend fun getProcessedGradeCardSubjects(rawSubjects: List<Subject>, grade: Int): List<CceSubject> {
        val prefs = getPreferencesManager()

        val twauMode = prefs.getTwauEvaluationMode(classId)
        return CceSubjectResolver.resolveCceSubjects(
            rawSubjects = rawSubjects,
            grade = grade,
            twauMode = twauMode,
            includeGeneMaths = true
        )
    }
}
