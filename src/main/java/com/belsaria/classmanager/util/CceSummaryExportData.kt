/*
 * Bundles a class summary for export: identifying labels, two two-level maps of integers and a
 * statistics object.
 */
package com.belsaria.classmanager.util

data class CceSummaryExportData(
    val className: String,
    val schoolName: String,
    val semester: String,
    val subjectSummary: Map<String, Map<String, Int>>,
    val categorySummary: Map<String, Map<String, Int>>,
    val statistics: CceSummaryStatistics
)
