/*
 * Holds one subject's raw and final marks, its pass and maximum limits, its deficit, its grace
 * marks and a pass flag.
 */
package com.belsaria.classmanager.domain

data class SubjectGraceAllocation(
    val subjectName: String,
    val rawMarks: Double,
    val minPassMarks: Int,
    val maxMarks: Int,
    val deficit: Int,
    val graceMarks: Int,
    val finalMarks: Double,
    val isPassed: Boolean
)
