/*
 * One row of cells. TableBuilder never sets minHeight, so it stays zero.
 */
package com.belsaria.classmanager.pdf.dsl

data class TableRow(
    val cells: List<TableCell>,
    val backgroundColor: PdfColor? = null,
    val isHeader: Boolean = false,
    val minHeight: Float = 0f
)
