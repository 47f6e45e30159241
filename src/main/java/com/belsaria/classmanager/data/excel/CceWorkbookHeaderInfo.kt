/*
 * Holds a workbook's header details as immutable values; the teacher name and subject list default
 * to empty when not supplied.
 */
package com.belsaria.classmanager.data.excel

data class CceWorkbookHeaderInfo(
    val schoolName: String,
    val udise: String,
    val grade: Int,
    val division: String,
    val academicYear: String,
    val classTeacherName: String = "",
    val resolvedSchoolAddress: String,
    val detectedDateFormat: String,
    val totalStudentRows: Int,
    val subjectsFoundInInputT1: List<String> = emptyList()
)
