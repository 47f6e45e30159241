/*
 * Groups one student's subject results for export; total and grade may be null.
 */
package com.belsaria.classmanager.util

data class CceStudentExportReport(
    val studentRollNo: Int,
    val studentName: String,
    val subjectPerformances: List<CceSubjectExportPerformance>,
    val grandTotal: Int?,
    val overallGrade: String?
)
