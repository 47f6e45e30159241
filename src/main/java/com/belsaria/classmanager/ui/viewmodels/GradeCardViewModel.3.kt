/*
 * Defines the immutable state shapes for a grade card screen and the view model that owns them.
 * AnnualGradeCardUiState gathers per-subject AnnualGradeCardSubjectRow entries together with
 * totals, percentage and dates. GradeCardUiState holds the class, its StudentRowUiState list, and
 * the filter, sort, grace and highlight settings that apply to that list. Every field is a val, so
 * the view model publishes each change by putting a new GradeCardUiState into its single
 * MutableStateFlow.
 */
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

/**
 * Apart from index and subjectName, every field has a default: marks fields are null, graceMarks
 * is 0 and isPass is true. A row built with only those two values therefore carries no marks and
 * counts as passing.
 */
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

/**
 * Every numeric total defaults to zero, the text fields to empty strings and graceResult to null.
 */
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

/**
 * A row starts unselected with no metrics, and it shows a dash placeholder for both grade and
 * result status.
 */
data class StudentRowUiState(
    val student: Student,
    val isSelected: Boolean = false,
    val metrics: PerformanceMetrics? = null,
    val grade: String = "—",
    val resultStatus: String = "—",
    val marksData: Map<Long, Double?> = emptyMap() // testId -> marksObtained (null if absent)
)

/**
 * isLoading starts true, so the default state reads as loading. Sorting is keyed by a plain
 * string, defaulting to "ROLL_NO" in ascending order.
 */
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

    // checkNotNull throws IllegalStateException during construction when the saved state has no
    // classId, so the view model cannot exist without one.
    private val classId: Long = checkNotNull(savedStateHandle["classId"])

    // Holds the default state, with isLoading true and an empty student list.
    private val _uiState = MutableStateFlow(GradeCardUiState())
    
}
