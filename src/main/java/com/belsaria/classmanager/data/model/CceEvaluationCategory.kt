/*
 * Groups one category's evaluation tools with optional totals, which are mutable and stay null
 * unless set.
 */
package com.belsaria.classmanager.data.model

data class CceEvaluationCategory(
    val categoryKey: String,
    val tools: List<CceEvaluationTool>,
    var categoryTotal: Double? = null,
    var categoryMaxTotal: Double? = null,
    var expectedMaxTotal: Double? = null
)
