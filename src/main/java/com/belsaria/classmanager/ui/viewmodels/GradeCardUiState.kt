/*
 * Holds everything a grade card screen shows as one immutable value: the class, the school and the
 * student list, plus the selected student's attendance, health entries, and matching term 1 and
 * term 2 subject rows, grades and remarks. Every field has a default, so a no-argument instance
 * works as an empty starting state.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student

/**
 * As a data class, equals and copy() cover every field, so changing any value, such as isLoading
 * or error, gives a new state that compares unequal to the old one. Each term 1 field has a term 2
 * twin of the same type.
 */
data class GradeCardUiState(
    val classDetails: Class? = null,
    val schoolDetails: School? = null,
    val students: List<Student> = emptyList(),
    val selectedStudent: Student? = null,

    val monthlyAttendance: List<MonthAttendance> = emptyList(),
    val annualWorkingDays: Int = 0,
    val annualPresentDays: Int = 0,

    val weightEntry: HealthEntry = HealthEntry("", ""),
    val heightEntry: HealthEntry = HealthEntry("", ""),

    val term1SubjectRows: List<GradeCardSubjectRow> = emptyList(),
    val term1OverallGrade: String = "",
    val term1SpecialProgress: List<String> = emptyList(),
    val term1Hobbies: List<String> = emptyList(),
    val term1Improvements: List<String> = emptyList(),

    val term2SubjectRows: List<GradeCardSubjectRow> = emptyList(),
    val term2OverallGrade: String = "",
    val term2SpecialProgress: List<String> = emptyList(),
    val term2Hobbies: List<String> = emptyList(),
    val term2Improvements: List<String> = emptyList(),

    val selectedMode: GradeCardMode = GradeCardMode.CCE_PROGRESS_CARD,
    val annualGradeCardState: AnnualGradeCardUiState = AnnualGradeCardUiState(),
    val reopeningDate: String = "15-06-2027",
    val resultDate: String = "01-05-2027",
    val graceOverrides: Map<Long, Map<String, Int>> = emptyMap(),
    val isLoading: Boolean = false,
    val error: String? = null
)
