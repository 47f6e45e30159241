/*
 * Per-class summary of student counts grouped by category name, with present counts defaulting to
 * zero.
 */
package com.belsaria.classmanager.ui.viewmodels

data class StudentSummaryData(
    val className: String,
    val categorySummaries: Map<String, CategorySummary>,
    val totalStudents: Int,
    val classId: Long = 0,
    val presentBoys: Int = 0,
    val presentGirls: Int = 0,
    val totalPresent: Int = 0
)
