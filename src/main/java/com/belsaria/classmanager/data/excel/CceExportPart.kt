/*
 * Describes one generated export file: its position among totalParts, name, covered students and
 * raw bytes.
 */
package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Student

data class CceExportPart(
    val partIndex: Int,
    val totalParts: Int,
    val fileName: String,
    val studentRangeText: String,
    val students: List<Student>,
    val fileBytes: ByteArray
)
