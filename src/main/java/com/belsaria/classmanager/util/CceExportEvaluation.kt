/*
 * Holds one category's per-tool export evaluations plus a nullable category total.
 */
package com.belsaria.classmanager.util

data class CceExportEvaluation(
    val categoryKey: String,
    val tools: List<CceToolExportEvaluation>,
    val categoryTotal: Int?
)
