/*
 * Holds one subject's annual marks, flagged when the subject is co-curricular.
 */
package com.belsaria.classmanager.domain

data class AnnualSubjectScore(
    val subjectName: String,
    val marksObtained: Double,
    val isCoCurricular: Boolean = false
)
