/*
 * Bundles a screen's state into one immutable value: class, school and students, the chosen
 * student and semester, per-subject rows, three lists of remark text, and grand totals with an
 * overall grade.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student

/**
 * Defaults give an empty state, with semester "SEMESTER_1" and formative and summative weights of
 * 40 and 60, which sum to 100; grand figures stay null when absent.
 */
data class NondwahiUiState(
    val classDetails: Class? = null,
    val schoolDetails: School? = null,
    val students: List<Student> = emptyList(),
    val selectedStudent: Student? = null,
    val selectedSemester: String = "SEMESTER_1",
    val subjectRows: List<NondwahiSubjectRow> = emptyList(),
    val specialProgressNondi: List<String> = emptyList(),
    val hobbiesNondi: List<String> = emptyList(),
    val improvementsNondi: List<String> = emptyList(),
    val grandTotal: Double? = null,
    val grandMaxTotal: Double? = null,
    val grandPercentage: Double? = null,
    val overallGrade: String = "",
    val formativeWeight: Double = 40.0,
    val summativeWeight: Double = 60.0,
    val formativeToolKeys: List<String> = emptyList(),
    val summativeToolKeys: List<String> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
