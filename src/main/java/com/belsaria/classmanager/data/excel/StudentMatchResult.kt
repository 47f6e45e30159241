/*
 * Records how one spreadsheet row was matched to a student, with a status, confidence, reason and
 * suggestions, plus two fields that can change after creation.
 */
package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Student

/**
 * Because this is a data class, changing confirmedStudentId or isSkipped also changes its equals
 * and hashCode results.
 */
data class StudentMatchResult(
    val excelRow: ExcelStudentRow,
    val matchedStudent: Student? = null,
    val status: MatchStatus,
    val confidence: Double = 0.0,
    val reason: String = "",
    val suggestedStudents: List<Student> = emptyList(),
    var confirmedStudentId: Long? = null,
    var isSkipped: Boolean = false
)
