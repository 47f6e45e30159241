package com.belsaria.classmanager.data.model

/**
 * Represents a single evaluation tool with its marks and maximum marks.
 */
data class CceEvaluationTool(
    val toolKey: String,
    val marks: Double? = null,
    val maxMarks: Double? = null
)
