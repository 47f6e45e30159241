package com.belsaria.classmanager.data.model

/**
 * One subject of a student's CCE report; the totals and grade are filled in by
 * calculateSubjectTotalsAndGrade.
 */
data class CceSubjectPerformance(
    val subjectName: String,
    val evaluations: List<CceEvaluationCategory>,
    var subjectTotal: Double? = null,
    var subjectMaxTotal: Double? = null,
    var subjectGrade: String? = null
)
