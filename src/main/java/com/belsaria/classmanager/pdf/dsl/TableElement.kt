/*
 * Immutable table description that TableBuilder.build produces from its collected lists.
 */
package com.belsaria.classmanager.pdf.dsl

data class TableElement(
    val columns: List<ColumnWidth>,
    val headerRows: List<TableRow>,
    val dataRows: List<TableRow>,
    val repeatHeaderOnNewPage: Boolean
)
