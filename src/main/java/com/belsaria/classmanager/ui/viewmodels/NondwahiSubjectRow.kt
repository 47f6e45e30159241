/*
 * Holds one subject row: formative and summative lists of NondwahiToolMarks, each with a nullable
 * total and maximum, an overall nullable total and maximum, a grade string and nondiLines.
 */
package com.belsaria.classmanager.ui.viewmodels

data class NondwahiSubjectRow(
    val subjectName: String,
    val isCoCurricular: Boolean,
    val formativeTools: List<NondwahiToolMarks>,
    val formativeTotal: Double?,
    val formativeMaxTotal: Double?,
    val summativeTools: List<NondwahiToolMarks>,
    val summativeTotal: Double?,
    val summativeMaxTotal: Double?,
    val subjectTotal: Double?,
    val subjectMaxTotal: Double?,
    val subjectGrade: String,
    val nondiLines: List<String>,
)
