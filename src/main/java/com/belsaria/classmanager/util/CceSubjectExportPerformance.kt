/*
 * Holds one subject's evaluations for export; its total and grade may be null.
 */
package com.belsaria.classmanager.util

data class CceSubjectExportPerformance(
    val subjectName: String,
    val evaluations: List<CceExportEvaluation>,
    val subjectTotal: Int?,
    val subjectGrade: String?
)
