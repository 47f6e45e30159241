/*
 * Bundles one class's export: school and class names, ordered formative and summative tool keys,
 * ordered subject names and per-student reports.
 */
package com.belsaria.classmanager.util

data class CceReportExportData(
    val className: String,
    val schoolName: String,
    val formativeToolKeysOrdered: List<String>,
    val summativeToolKeysOrdered: List<String>,
    val uniqueSubjectNamesOrdered: List<String>,
    val studentReports: List<CceStudentExportReport>
)
