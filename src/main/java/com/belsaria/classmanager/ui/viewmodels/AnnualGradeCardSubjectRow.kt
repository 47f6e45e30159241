/*
 * One subject's line on an annual grade card; its marks may be null, grace defaults to zero and
 * the subject defaults to passed.
 */
package com.belsaria.classmanager.ui.viewmodels

data class AnnualGradeCardSubjectRow(
    val srNo: Int,
    val subjectName: String,
    val minRequiredMarks: Int?,
    val maxMarks: Int?,
    val marksObtained: Double?,
    val graceMarks: Int = 0,
    val totalMarks: Double?,
    val grade: String?,
    val isPassed: Boolean = true,
    val isCocurricular: Boolean = false
)
