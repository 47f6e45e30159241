package com.belsaria.classmanager.data.model

/**
 * One student's row of a CCE report; the totals and grade are filled in by
 * calculateGrandTotalAndOverallGrade.
 */
data class CceStudentReport(
    val studentId: Long,
    val studentRollNo: String,
    val studentName: String,
    val subjectPerformances: List<CceSubjectPerformance>,
    var grandTotal: Double? = null,
    var grandMaxTotal: Double? = null,
    var overallPercentage: Double? = null,
    var overallGrade: String? = null
)
