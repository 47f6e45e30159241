/*
 * Collects table cells one call at a time and turns them into a TableRow. Any cell property left
 * unspecified falls back to the row's defaults.
 */
package com.belsaria.classmanager.pdf.dsl

/**
 * DSL builder for table rows.
 */
class RowBuilder(
    private val defaultStyle: PdfTextStyle,
    private val defaultBackground: PdfColor?,
    private val defaultBorder: BorderStyle,
    private val defaultPadding: EdgeInsets,
    val isHeader: Boolean
) {
    private val cells = mutableListOf<TableCell>()
    /**
     * cell() reads this as its default background on each call, so changing it only affects cells
     * added afterwards. build() also uses it as the row's background.
     */
    var backgroundColor: PdfColor? = defaultBackground
    var minHeight: Float = 0f

    fun cell(
        text: String,
        style: PdfTextStyle = defaultStyle,
        background: PdfColor? = backgroundColor,
        border: BorderStyle = defaultBorder,
        padding: EdgeInsets = defaultPadding,
        colSpan: Int = 1
    ) {
        cells.add(
            TableCell(
                text = text,
                style = style,
                backgroundColor = background,
                border = border,
                padding = padding,
                colSpan = colSpan
            )
        )
    }

    /**
     * Copies the cell list, so cells added after build() do not appear in rows already built.
     */
    fun build(): TableRow = TableRow(
        cells = cells.toList(),
        backgroundColor = backgroundColor,
        isHeader = isHeader,
        minHeight = minHeight
    )
}
