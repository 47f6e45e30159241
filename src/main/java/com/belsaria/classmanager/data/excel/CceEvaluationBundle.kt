/*
 * Holds one student row's marks and remarks, plus a mutable resolvedStudentId defaulting to 0.
 */
package com.belsaria.classmanager.data.excel

data class CceEvaluationBundle(
    val studentRowIndex: Int,
    var resolvedStudentId: Long = 0,
    val marks: List<ExcelMarkEntry> = emptyList(),
    val remarks: List<ExcelRemarkEntry> = emptyList()
)
