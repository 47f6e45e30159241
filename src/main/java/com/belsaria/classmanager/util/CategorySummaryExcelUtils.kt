/*
 * Builds a spreadsheet in the .xlsx format in memory that summarises boy, girl and other counts
 * per category, split into non-minority and minority rows, and returns it as bytes.
 * exportCategorySummaryToExcel is the only entry point. It creates the workbook and five shared
 * cell styles, then calls the private writers in sheet order. A running row index is passed
 * through them, so each writer starts where the previous one ended. The sheet holds metadata
 * lines, a blank row, the column headers, three rows per category and one grand-total row, and
 * column widths are set last. The isMarathi flag switches the sheet name and all labels between
 * Marathi and English, while category keys and counts are written as given.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.ui.viewmodels.CategoryBreakdown
import com.belsaria.classmanager.ui.viewmodels.GenderCounts
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

object CategorySummaryExcelUtils {

    /**
     * Returns the bytes of a complete .xlsx file and writes nothing to disk. With the normal three
     * metadata lines and two categories, the zero-based rows are: 0-2 metadata, 3 blank, 4 column
     * headers, 5-10 category rows (three per category) and 11 grand total.
     */
    fun exportCategorySummaryToExcel(
        summaryData: Map<String, CategoryBreakdown>,
        className: String,
        academicYear: String,
        isMarathi: Boolean = false
    ): ByteArray {
        val workbook = XSSFWorkbook()
        // Only the sheet name and labels change with isMarathi; the layout and column order are
        // the same in both languages.
        val sheetName = if (isMarathi) "प्रवर्गनिहाय माहिती" else "Category Summary"
        val sheet = workbook.createSheet(sheetName)

        // Create styles
        val headerStyle = createHeaderStyle(workbook)
        val metadataStyle = createMetadataStyle(workbook)
        val dataStyle = createDataStyle(workbook)
        val totalStyle = createTotalStyle(workbook)
        // Each style is created once and passed down, so every cell of a kind shares one style
        // object owned by this workbook instead of creating a new style per cell.
        val grandTotalStyle = createGrandTotalStyle(workbook)

        // Zero-based row index threaded through the writers; each writer returns the next free
        // row, so the call order below fixes the vertical layout.
        var currentRow = 0

        // Add metadata headers
        currentRow = addMetadataHeaders(sheet, className, academicYear, isMarathi, metadataStyle, currentRow)

        // Add empty row
        currentRow++

        // Add table headers
        currentRow = addTableHeaders(sheet, isMarathi, headerStyle, currentRow)

        // Define the preferred order for categories
        val preferredCategoryOrder = listOf("OPEN", "OBC", "SBC", "SC", "ST", "VJ-NT", "NTB", "NTC", "NTD", "N/A")
        
        // Sort the summary data according to the preferred order
        val sortedSummary = summaryData.entries.sortedWith(
            compareBy { entry ->
                val index = preferredCategoryOrder.indexOf(entry.key)
                // Keys missing from the preferred list get Int.MAX_VALUE, so they sort after every
                // listed key, and sortedWith is stable, so they keep the input map's iteration
                // order. For example, keys SC, XYZ, OPEN become OPEN, SC, XYZ. associate builds a
                // LinkedHashMap, so this order survives into addDataRows and addGrandTotalRow.
                if (index == -1) Int.MAX_VALUE else index
            }
        ).associate { it.key to it.value }

        // Add data rows with minority rows
        currentRow = addDataRows(sheet, sortedSummary, isMarathi, dataStyle, totalStyle, currentRow)

        // Add grand total row
        addGrandTotalRow(sheet, sortedSummary, isMarathi, grandTotalStyle, currentRow)

        // Set fixed column widths
        setColumnWidths(sheet)

        // Convert workbook to byte array
        val outputStream = ByteArrayOutputStream()
        // Serialises the whole workbook into outputStream before close releases it, so the bytes
        // returned below are already complete.
        workbook.write(outputStream)
        workbook.close()

        return outputStream.toByteArray()
    }

    /**
     * White bold 12-point text on dark blue, centred and wrapped. Together with the 40-point
     * header row height set in addTableHeaders, this lets longer labels break onto a second line
     * inside the narrow fixed-width columns.
     */
    private fun createHeaderStyle(workbook: Workbook): CellStyle {
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = 12
        font.color = IndexedColors.WHITE.index
        style.setFont(font)
        style.fillForegroundColor = IndexedColors.DARK_BLUE.index
        style.fillPattern = FillPatternType.SOLID_FOREGROUND
        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN
        style.alignment = HorizontalAlignment.CENTER
        style.verticalAlignment = VerticalAlignment.CENTER
        style.wrapText = true
        return style
    }

    /**
     * Bold 11-point text on light grey with thin borders and no alignment set, so the merged
     * metadata text keeps the default alignment.
     */
    private fun createMetadataStyle(workbook: Workbook): CellStyle {
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = 11
        style.setFont(font)
        style.fillForegroundColor = IndexedColors.GREY_25_PERCENT.index
        style.fillPattern = FillPatternType.SOLID_FOREGROUND
        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN
        return style
    }

    /**
     * Plain cells for the non-minority and minority rows: thin borders and centring, with the
     * workbook's default font.
     */
    private fun createDataStyle(workbook: Workbook): CellStyle {
        val style = workbook.createCellStyle()
        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN
        style.alignment = HorizontalAlignment.CENTER
        style.verticalAlignment = VerticalAlignment.CENTER
        return style
    }

    /**
     * Used for each category's subtotal row, so it stands out from the plain data rows with a
     * light-blue fill and bold 10-point text.
     */
    private fun createTotalStyle(workbook: Workbook): CellStyle {
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = 10
        style.setFont(font)
        style.fillForegroundColor = IndexedColors.LIGHT_BLUE.index
        style.fillPattern = FillPatternType.SOLID_FOREGROUND
        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN
        style.alignment = HorizontalAlignment.CENTER
        style.verticalAlignment = VerticalAlignment.CENTER
        return style
    }

    /**
     * Used only for the final row; its thick borders and dark-green fill separate the grand total
     * from the per-category subtotals.
     */
    private fun createGrandTotalStyle(workbook: Workbook): CellStyle {
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = 12
        font.color = IndexedColors.WHITE.index
        style.setFont(font)
        style.fillForegroundColor = IndexedColors.DARK_GREEN.index
        style.fillPattern = FillPatternType.SOLID_FOREGROUND
        style.borderBottom = BorderStyle.THICK
        style.borderTop = BorderStyle.THICK
        style.borderRight = BorderStyle.THICK
        style.borderLeft = BorderStyle.THICK
        style.alignment = HorizontalAlignment.CENTER
        style.verticalAlignment = VerticalAlignment.CENTER
        return style
    }

    /**
     * Writes the class, academic-year and export-date lines, each on its own row and merged across
     * columns 0-5 to span the six table columns. It returns the row after the last one written,
     * which is startRow + 3 on the normal path.
     */
    private fun addMetadataHeaders(
        sheet: Sheet,
        className: String,
        academicYear: String,
        isMarathi: Boolean,
        style: CellStyle,
        startRow: Int
    ): Int {
        var currentRow = startRow

        try {
            // Class Name
            val classRow = sheet.createRow(currentRow++)
            val classCell = classRow.createCell(0)
            val classLabel = if (isMarathi) "वर्ग" else "Class"
            // className and academicYear are inserted exactly as passed, with no trimming or
            // validation.
            classCell.setCellValue("$classLabel: $className")
            classCell.cellStyle = style
            // The post-increment in createRow has already moved currentRow past this row, so
            // currentRow - 1 addresses the row just written.
            sheet.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress(
                currentRow - 1, currentRow - 1, 0, 5
            ))

            // Academic Year
            val yearRow = sheet.createRow(currentRow++)
            val yearCell = yearRow.createCell(0)
            val yearLabel = if (isMarathi) "शैक्षणिक वर्ष" else "Academic Year"
            yearCell.setCellValue("$yearLabel: $academicYear")
            yearCell.cellStyle = style
            sheet.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress(
                currentRow - 1, currentRow - 1, 0, 5
            ))

            // Export Date
            val dateRow = sheet.createRow(currentRow++)
            val dateCell = dateRow.createCell(0)
            // The timestamp comes from the current time at export, formatted with the device's
            // default locale.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
            val dateLabel = if (isMarathi) "दिनांक" else "Export Date"
            dateCell.setCellValue("$dateLabel: ${dateFormat.format(Date())}")
            dateCell.cellStyle = style
            sheet.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress(
                currentRow - 1, currentRow - 1, 0, 5
            ))
        } catch (e: Exception) {
            // If metadata headers fail, at least create a simple title
            val classRow = sheet.createRow(currentRow++)
            // Fallback for any exception above: it writes one combined English line, whatever the
            // isMarathi flag, at the row currentRow had reached. Rows created before the failure
            // stay in the sheet, and the table below starts after this line.
            val classCell = classRow.createCell(0)
            classCell.setCellValue("Class: $className - Academic Year: $academicYear")
            classCell.cellStyle = style
            sheet.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress(
                currentRow - 1, currentRow - 1, 0, 5
            ))
        }

        return currentRow
    }

    private fun addTableHeaders(
        sheet: Sheet,
        isMarathi: Boolean,
        style: CellStyle,
        startRow: Int
    ): Int {
        // The column order written here (Category, Status, Boys, Girls, Other, Total) must match
        // the cell order in addDataRows and addGrandTotalRow, because those methods fill columns
        // by position.
        val headerRow = sheet.createRow(startRow)
        headerRow.heightInPoints = 40f // Make header row taller

        var colIndex = 0

        // Category
        val categoryCell = headerRow.createCell(colIndex++)
        categoryCell.setCellValue(if (isMarathi) "प्रवर्ग" else "Category")
        categoryCell.cellStyle = style

        // Status (Minority/Non-Minority)
        val statusCell = headerRow.createCell(colIndex++)
        statusCell.setCellValue(if (isMarathi) "स्थिती" else "Status")
        statusCell.cellStyle = style

        // Boys
        val boysCell = headerRow.createCell(colIndex++)
        boysCell.setCellValue(if (isMarathi) "मुले" else "Boys")
        boysCell.cellStyle = style

        // Girls
        val girlsCell = headerRow.createCell(colIndex++)
        girlsCell.setCellValue(if (isMarathi) "मुली" else "Girls")
        girlsCell.cellStyle = style

        // Other
        val otherCell = headerRow.createCell(colIndex++)
        otherCell.setCellValue(if (isMarathi) "इतर" else "Other")
        otherCell.cellStyle = style

        // Total
        val totalCell = headerRow.createCell(colIndex++)
        totalCell.setCellValue(if (isMarathi) "एकूण" else "Total")
        totalCell.cellStyle = style

        // Only one header row is written, so the data starts on the row right after it.
        return startRow + 1
    }

    /**
     * For each category, in the map's iteration order, writes three rows: non-minority, minority,
     * then the category total. It returns startRow + 3 × the number of categories, so an empty map
     * returns startRow unchanged and the grand total follows the header directly.
     */
    private fun addDataRows(
        sheet: Sheet,
        summaryData: Map<String, CategoryBreakdown>,
        isMarathi: Boolean,
        dataStyle: CellStyle,
        totalStyle: CellStyle,
        startRow: Int
    ): Int {
        var currentRow = startRow

        summaryData.forEach { (category, breakdown) ->
            var colIndex = 0

            // 1. Non-Minority Row
            val nonMinorityRow = sheet.createRow(currentRow++)

            // Category
            val nonMinorityCategoryCell = nonMinorityRow.createCell(colIndex++)
            // The category name is written only on the first of its three rows. The minority and
            // total rows leave column 0 blank, without merging, so the group reads as one block.
            nonMinorityCategoryCell.setCellValue(category)
            nonMinorityCategoryCell.cellStyle = dataStyle

            // Status
            val nonMinorityStatusCell = nonMinorityRow.createCell(colIndex++)
            nonMinorityStatusCell.setCellValue(if (isMarathi) "अल्पसंख्यांक नसलेले" else "Non-Minority")
            nonMinorityStatusCell.cellStyle = dataStyle

            // Boys
            val nonMinorityBoysCell = nonMinorityRow.createCell(colIndex++)
            // Counts are stored as doubles because numeric cells in this library hold doubles;
            // whole numbers such as 12 still display as 12.
            nonMinorityBoysCell.setCellValue(breakdown.nonMinority.boys.toDouble())
            nonMinorityBoysCell.cellStyle = dataStyle

            // Girls
            val nonMinorityGirlsCell = nonMinorityRow.createCell(colIndex++)
            nonMinorityGirlsCell.setCellValue(breakdown.nonMinority.girls.toDouble())
            nonMinorityGirlsCell.cellStyle = dataStyle

            // Other
            val nonMinorityOtherCell = nonMinorityRow.createCell(colIndex++)
            nonMinorityOtherCell.setCellValue(breakdown.nonMinority.other.toDouble())
            nonMinorityOtherCell.cellStyle = dataStyle

            // Total
            val nonMinorityTotalCell = nonMinorityRow.createCell(colIndex++)
            // Row totals are copied from the breakdown, not computed here, so the sheet shows
            // whatever total the breakdown carries even if it differs from boys + girls + other.
            nonMinorityTotalCell.setCellValue(breakdown.nonMinority.total.toDouble())
            nonMinorityTotalCell.cellStyle = dataStyle

            // 2. Minority Row
            val minorityRow = sheet.createRow(currentRow++)
            // Column numbering restarts for each new row, because colIndex is shared across the
            // three rows of a category.
            colIndex = 0

            // Empty category cell
            val minorityCategoryCell = minorityRow.createCell(colIndex++)
            minorityCategoryCell.setCellValue("")
            minorityCategoryCell.cellStyle = dataStyle

            // Status
            val minorityStatusCell = minorityRow.createCell(colIndex++)
            minorityStatusCell.setCellValue(if (isMarathi) "अल्पसंख्यांक" else "Minority")
            minorityStatusCell.cellStyle = dataStyle

            // Boys
            val minorityBoysCell = minorityRow.createCell(colIndex++)
            minorityBoysCell.setCellValue(breakdown.minority.boys.toDouble())
            minorityBoysCell.cellStyle = dataStyle

            // Girls
            val minorityGirlsCell = minorityRow.createCell(colIndex++)
            minorityGirlsCell.setCellValue(breakdown.minority.girls.toDouble())
            minorityGirlsCell.cellStyle = dataStyle

            // Other
            val minorityOtherCell = minorityRow.createCell(colIndex++)
            minorityOtherCell.setCellValue(breakdown.minority.other.toDouble())
            minorityOtherCell.cellStyle = dataStyle

            // Total
            val minorityTotalCell = minorityRow.createCell(colIndex++)
            minorityTotalCell.setCellValue(breakdown.minority.total.toDouble())
            minorityTotalCell.cellStyle = dataStyle

            // 3. Category Total Row
            val totalRow = sheet.createRow(currentRow++)
            colIndex = 0

            // Empty category cell
            val totalCategoryCell = totalRow.createCell(colIndex++)
            totalCategoryCell.setCellValue("")
            totalCategoryCell.cellStyle = totalStyle

            // Status
            val totalStatusCell = totalRow.createCell(colIndex++)
            totalStatusCell.setCellValue(if (isMarathi) "एकूण" else "Total")
            totalStatusCell.cellStyle = totalStyle

            // Boys
            val totalBoysCell = totalRow.createCell(colIndex++)
            // The subtotal row reads breakdown.total as given, not a sum of the two rows above,
            // and uses totalStyle on every cell, including the blank category cell.
            totalBoysCell.setCellValue(breakdown.total.boys.toDouble())
            totalBoysCell.cellStyle = totalStyle

            // Girls
            val totalGirlsCell = totalRow.createCell(colIndex++)
            totalGirlsCell.setCellValue(breakdown.total.girls.toDouble())
            totalGirlsCell.cellStyle = totalStyle

            // Other
            val totalOtherCell = totalRow.createCell(colIndex++)
            totalOtherCell.setCellValue(breakdown.total.other.toDouble())
            totalOtherCell.cellStyle = totalStyle

            // Total
            val categoryTotalCell = totalRow.createCell(colIndex++)
            categoryTotalCell.setCellValue(breakdown.total.total.toDouble())
            categoryTotalCell.cellStyle = totalStyle
        }

        return currentRow
    }

    /**
     * Writes the single last row at startRow. Nothing follows it, so unlike the other writers it
     * returns no row index.
     */
    private fun addGrandTotalRow(
        sheet: Sheet,
        summaryData: Map<String, CategoryBreakdown>,
        isMarathi: Boolean,
        style: CellStyle,
        startRow: Int
    ) {
        val grandTotalRow = sheet.createRow(startRow)
        var colIndex = 0

        // Grand Total label
        val grandTotalLabelCell = grandTotalRow.createCell(colIndex++)
        grandTotalLabelCell.setCellValue(if (isMarathi) "सर्व एकूण" else "Grand Total")
        grandTotalLabelCell.cellStyle = style

        // Empty cell for status
        val emptyCell = grandTotalRow.createCell(colIndex++)
        emptyCell.setCellValue("")
        // The blank status cell is still styled, so the merged label area shows fill and thick
        // borders across both columns.
        emptyCell.cellStyle = style

        // Merge grand total label cells
        sheet.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress(
            startRow, startRow, 0, 1
        ))

        // Calculate grand totals
        val grandTotalCounts = summaryData.values.map { it.total }.reduceOrNull { acc, counts ->
            GenderCounts(
                boys = acc.boys + counts.boys,
                girls = acc.girls + counts.girls,
                other = acc.other + counts.other
            )
        } ?: GenderCounts()

        // Boys total
        val boysCell = grandTotalRow.createCell(colIndex++)
        // grandTotalCounts adds up each category's total counts only, not the minority and
        // non-minority rows separately. For example, totals of (10, 8, 0) and (5, 7, 1) give boys
        // 15, girls 15 and other 1. reduceOrNull yields null for an empty map, so the no-argument
        // GenderCounts() is used instead.
        boysCell.setCellValue(grandTotalCounts.boys.toDouble())
        boysCell.cellStyle = style

        // Girls total
        val girlsCell = grandTotalRow.createCell(colIndex++)
        girlsCell.setCellValue(grandTotalCounts.girls.toDouble())
        girlsCell.cellStyle = style

        // Other total
        val otherCell = grandTotalRow.createCell(colIndex++)
        otherCell.setCellValue(grandTotalCounts.other.toDouble())
        otherCell.cellStyle = style

        // Grand total
        val totalCell = grandTotalRow.createCell(colIndex++)
        // Reads the total property of the summed GenderCounts, which was built from the boys,
        // girls and other sums alone, not by adding the categories' own total values.
        totalCell.setCellValue(grandTotalCounts.total.toDouble())
        totalCell.cellStyle = style
    }

    /**
     * Widths are in units of 1/256 of a character width, so 3500 is about 13.7 characters and 2500
     * about 9.8. Fixed widths are used instead of auto-sizing, so long category keys or Marathi
     * labels may need the wrapped header or a wider setting.
     */
    private fun setColumnWidths(sheet: Sheet) {
        sheet.setColumnWidth(0, 3500)  // Category
        sheet.setColumnWidth(1, 4500)  // Status
        sheet.setColumnWidth(2, 2500)  // Boys
        sheet.setColumnWidth(3, 2500)  // Girls
        sheet.setColumnWidth(4, 2500)  // Other
        sheet.setColumnWidth(5, 2500)  // Total
    }
}
