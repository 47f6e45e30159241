/*
 * Gathers a grade card's subject rows with its totals, percentage, remark, dates and an optional
 * grace outcome; the defaults describe an empty card with zero totals.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.domain.StudentGraceResult

data class AnnualGradeCardUiState(
    val subjectRows: List<AnnualGradeCardSubjectRow> = emptyList(),
    val totalMarksObtained: Double = 0.0,
    val totalGraceMarks: Int = 0,
    val totalMaxMarks: Double = 0.0,
    val percentage: Double = 0.0,
    val overallRemark: String = "उत्तीर्ण",
    val resultDate: String = "01-05-2027",
    val reopeningDate: String = "15-06-2027",
    val graceResult: StudentGraceResult? = null
)
