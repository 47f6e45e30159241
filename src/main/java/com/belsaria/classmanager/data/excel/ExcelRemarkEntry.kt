/*
 * Immutable remark text tied to a subject, subject type, semester and record index.
 */
package com.belsaria.classmanager.data.excel

data class ExcelRemarkEntry(
    val subjectName: String,
    val subjectType: String,
    val semester:    String,
    val recordIndex: Int,
    val text:        String,
)
