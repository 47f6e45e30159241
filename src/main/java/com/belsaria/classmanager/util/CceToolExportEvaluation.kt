package com.belsaria.classmanager.util

/**
 * Data class to hold tool data for CCE exports.
 * Represents a single evaluation result for one tool.
 */
data class CceToolExportEvaluation(
    val toolKey: String,
    val marks: Int?, // null when no marks are recorded for this tool
)
