/*
 * Collects column widths, header rows and data rows into mutable lists, then copies them into a
 * TableElement on build. The row methods read the default style, border and padding fields when
 * they are called, so set those defaults before adding the rows they should affect.
 */
package com.belsaria.classmanager.pdf.dsl

class TableBuilder {
    private val columns = mutableListOf<ColumnWidth>()
    private val headerRows = mutableListOf<TableRow>()
    private val dataRows = mutableListOf<TableRow>()

    var repeatHeaderOnNewPage: Boolean = true
    var defaultBorder: BorderStyle = BorderStyle.ALL
    var defaultHeaderBackground: PdfColor = PdfColor.PRIMARY_LIGHT
    var defaultHeaderTextStyle: PdfTextStyle = PdfTextStyle(
        fontSize = 9f, isBold = true, color = PdfColor.BLACK, align = TextAlign.CENTER
    )
    var defaultCellTextStyle: PdfTextStyle = PdfTextStyle(fontSize = 8.5f, isBold = false, color = PdfColor.BLACK)
    var defaultPadding: EdgeInsets = EdgeInsets(3.5f, 4f, 3.5f, 4f)

    /**
     * Appends rather than replaces, so calling columns twice gives the combined list.
     */
    fun columns(vararg cols: ColumnWidth) { columns.addAll(cols) }
    fun columns(cols: List<ColumnWidth>) { columns.addAll(cols) }

    /**
     * The row and each of its cells share the same background, and header cells get the default
     * border and padding.
     */
    fun headerRow(vararg cellTexts: String, background: PdfColor = defaultHeaderBackground, style: PdfTextStyle = defaultHeaderTextStyle) {
        val cells = cellTexts.map { TableCell(it, style, background, defaultBorder, defaultPadding) }
        headerRows.add(TableRow(cells, background, isHeader = true))
    }

    fun headerRow(block: RowBuilder.() -> Unit) {
        val builder = RowBuilder(defaultHeaderTextStyle, defaultHeaderBackground, defaultBorder, defaultPadding, isHeader = true)
        builder.block()
        headerRows.add(builder.build())
    }

    /**
     * Data rows default to a null background for both the row and its cells.
     */
    fun row(vararg cellTexts: String, background: PdfColor? = null, style: PdfTextStyle = defaultCellTextStyle) {
        val cells = cellTexts.map { TableCell(it, style, background, defaultBorder, defaultPadding) }
        dataRows.add(TableRow(cells, background, isHeader = false))
    }

    fun row(block: RowBuilder.() -> Unit) {
        val builder = RowBuilder(defaultCellTextStyle, null, defaultBorder, defaultPadding, isHeader = false)
        builder.block()
        dataRows.add(builder.build())
    }

    /**
     * toList copies each list, so rows added after build do not change a table that was already
     * built.
     */
    fun build() = TableElement(
        columns = columns.toList(),
        headerRows = headerRows.toList(),
        dataRows = dataRows.toList(),
        repeatHeaderOnNewPage = repeatHeaderOnNewPage
    )
}
