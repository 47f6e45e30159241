/*
 * Holds one cell's text and its styling, and colSpan defaults to a single column.
 */
package com.belsaria.classmanager.pdf.dsl

data class TableCell(
    val text: String,
    val style: PdfTextStyle = PdfTextStyle(),
    val backgroundColor: PdfColor? = null,
    val border: BorderStyle = BorderStyle.ALL,
    val padding: EdgeInsets = EdgeInsets(4f, 5f, 4f, 5f),
    val colSpan: Int = 1
)
