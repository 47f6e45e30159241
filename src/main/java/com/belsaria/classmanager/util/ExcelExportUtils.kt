/*
 * Builds Apache POI XSSF workbooks in memory and returns them as .xlsx byte arrays for student
 * lists, monthly attendance, CCE mark sheets, test results, CCE grade summaries, class-wise
 * student counts and arbitrary row data. Each export method creates its own workbook and sheet,
 * builds the cell styles it needs once, then writes rows top to bottom with a local currentRow
 * counter: optional merged banner rows first, a spacer, header rows, data rows and any footers.
 * Column widths are set after the rows, and the workbook is written to a ByteArrayOutputStream and
 * closed. The private helpers for styles, banners and typed cells are shared by all exports, and
 * no state outlives a single call.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.ALL_GRADES_ORDERED
import com.belsaria.classmanager.data.model.CceEvaluationCategory
import com.belsaria.classmanager.data.model.CceEvaluationTool
import com.belsaria.classmanager.data.model.CceReportData
import com.belsaria.classmanager.data.model.CceStudentReport
import com.belsaria.classmanager.data.model.CceSubjectPerformance
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.viewmodels.AllStudentSummaryViewModel
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import com.belsaria.classmanager.ui.viewmodels.TestSummaryViewModel
import java.io.ByteArrayOutputStream
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Utility class for exporting attendance, test, CCE, and summary data to Excel files (.xlsx format).
 * Uses Apache POI to create formatted Excel workbooks.
 *
 * Includes support for:
 * - Metadata header banner rows (School, Class, Date, Academic Year)
 * - Footer summary rows (statistics, averages, totals)
 * - Subject-wise and category-wise grade distributions
 * - N/A category display for caste distribution
 * - Horizontal and vertical text alignment
 */
object ExcelExportUtils {

    /**
     * Get appropriate column width for a student field property name.
     */
    fun getStudentColumnWidth(propertyName: String): Int {
        // Widths are POI column units of 1/256 of a character, so "rollNo" at 1100 is about 4.3
        // characters and any unlisted name falls back to 2500, about 9.8. exportStudentListCustom
        // calls this only for columns that have a matching entry in fieldPropertyNames.
        return when (propertyName) {
            // Compact fields
            "adharNo" -> 3500
            "rollNo" -> 1100
            "sex" -> 1600
            "isActive" -> 1600
            "character" -> 2000
            "leftClass" -> 1800
            "studentId" -> 4500
            "firstName", "surname" -> 2200
            "fullName" -> 6000
            "casteCategory" -> 1800
            "caste" -> 2200
            "subCaste" -> 2000
            "nationality" -> 2000
            "minority", "bloodGroup" -> 1800
            "saralId" -> 4500
            "academicProgress", "fathersProfession", "mothersProfession" -> 2500
            "dob", "classAdmissionDate" -> 2800
            "leftAcademicYear" -> 2200
            "deletedAt", "deletedBy" -> 2500
            "genRegiNo" -> 2200
            "apaarNo", "email" -> 4500
            "deletionReason" -> 4500
            "religion", "motherTongue" -> 2000
            "birthPlace" -> 2500
            "remark" -> 3000
            "location" -> 3500
            "fathersName", "mothersName" -> 2200
            "fathersContact", "mothersContact" -> 3200
            // Full-width fields
            "address" -> 6500
            "birthPlaceAddress" -> 6000
            // Fallback
            else -> 2500
        }
    }

    fun isStudentFieldCentered(propertyName: String): Boolean {
        // Only the eleven names listed here are left-aligned. Every other name, including ones
        // this method does not know, is centered.
        return when (propertyName) {
            "fullName", "surname", "firstName", "fathersName", "mothersName",
            "address", "birthPlaceAddress", "email", "remark", "location",
            "deletionReason" -> false // Keep long text and names aligned to left for readability
            else -> true // Center everything else (roll no, dob, id, contact, numbers, flags)
        }
    }

    /**
     * Generic function to export student data with custom column headers and dynamic cell widths and centering.
     * Contains headers with modern styles, and a metadata header banner (School name, Class, Academic year).
     *
     * @param fieldPropertyNames Parallel list of student property names for each data column (used for width/alignment).
     */
    fun exportStudentListCustom(
        students: List<Student>,
        className: String,
        schoolName: String,
        academicYear: String,
        headers: List<String>,
        fieldPropertyNames: List<String> = emptyList(),
        rowMapper: (Student) -> List<Any?>
    ): ByteArray {
        // All styles below are created from this workbook, because a POI CellStyle belongs to the
        // workbook that made it.
        val workbook: Workbook = XSSFWorkbook()
        val sheet = workbook.createSheet("Students")

        val numCols = headers.size
        // Banners span at least six columns, so a three-column export still gets a banner six
        // cells wide, while a twelve-column export gets one twelve wide.
        val spanCols = maxOf(numCols, 6)

        // Create styles
        val metadataStyle = createMetadataStyle(workbook)
        // Wrapping is enabled so the "\n" inside the bilingual headers breaks each label onto two
        // lines. The 35-point header row height set below gives room for both lines.
        val headerStyle = createHeaderStyle(
            workbook,
            bgColor = IndexedColors.DARK_BLUE.index,
            fontColor = IndexedColors.WHITE.index,
            fontSize = 11,
            alignment = HorizontalAlignment.CENTER,
            wrapText = true
        )
        // The two data styles are built once and shared by every data cell. This keeps the
        // workbook's style count fixed no matter how many students are exported.
        val dataStyleCentered = createDataStyle(workbook, align = HorizontalAlignment.CENTER)
        val dataStyleLeft = createDataStyle(workbook, align = HorizontalAlignment.LEFT)

        // Each row is created with currentRow++, so skipping an optional banner shifts everything
        // below it up. With a blank school name and year, the banners take rows 0 and 1, row 2 is
        // the spacer, the header is row 3 and the first student is row 4.
        var currentRow = 0

        // Metadata banner rows
        if (schoolName.isNotBlank()) {
            createMetadataBannerRow(sheet, currentRow++, "शाळेचे नाव / School Name: $schoolName", metadataStyle, spanCols)
        }
        createMetadataBannerRow(sheet, currentRow++, "इयत्ता / Class: $className", metadataStyle, spanCols)
        if (academicYear.isNotBlank()) {
            createMetadataBannerRow(sheet, currentRow++, "शैक्षणिक वर्ष / Academic Year: $academicYear", metadataStyle, spanCols)
        }
        // The timestamp is taken at export time in dd-MM-yyyy HH:mm:ss form, using the device's
        // default locale and time zone.
        val exportDate = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
        createMetadataBannerRow(sheet, currentRow++, "दिनांक / Export Date: $exportDate", metadataStyle, spanCols)

        // Advancing the counter without creating a row leaves an empty row between the banners and
        // the table.
        currentRow++ // Spacer

        // Header row
        val headerRow = sheet.createRow(currentRow++)
        headerRow.heightInPoints = 35f // slightly taller for wrapped text
        // One header cell is written per entry in headers, and the width loop at the end covers
        // the same column indices.
        headers.forEachIndexed { index, headerText ->
            val cell = headerRow.createCell(index)
            cell.setCellValue(headerText)
            cell.cellStyle = headerStyle
        }

        // Data rows
        students.forEach { item ->
            val dataRow = sheet.createRow(currentRow++)
            dataRow.heightInPoints = 20f
            // rowMapper is called exactly once per student, in list order. exportStudentList
            // relies on this to number its rows with a counter captured in the lambda.
            val values = rowMapper(item)
            // Cells are created for however many values the mapper returns. Any value past the
            // last header gets a cell but no explicit width.
            values.forEachIndexed { index, value ->
                // Check if this column should be center-aligned
                val isCentered = when {
                    // Column 0 is treated as the serial-number column and is always centered. For
                    // that reason, the value at index i looks up fieldPropertyNames[i - 1].
                    index == 0 -> true // Serial index
                    // For exportStudentList, index 3 maps to propertyNames[2] = "sex", which
                    // isStudentFieldCentered centers. Index 2 maps to "fullName", which stays
                    // left-aligned.
                    fieldPropertyNames.isNotEmpty() && (index - 1) < fieldPropertyNames.size -> {
                        // Match with custom property names
                        isStudentFieldCentered(fieldPropertyNames[index - 1])
                    }
                    else -> {
                        // Default heuristic: centered if at most 15 chars and numeric or date-like
                        val strVal = value?.toString() ?: ""
                        // "12/05/2010" (10 characters of digits and slashes) is centered, and
                        // "Pune" is left-aligned. A null becomes "", which has length 0 and passes
                        // all() vacuously, so empty cells are centered.
                        strVal.length <= 15 && (value is Number || strVal.all { it.isDigit() || it == '-' || it == '/' || it == '.' })
                    }
                }

                // setCellValue picks the cell type from the runtime value, so numbers from the
                // mapper become numeric cells rather than text.
                val cell = dataRow.createCell(index)
                setCellValue(cell, value)
                // Apply alignment style
                cell.cellStyle = if (isCentered) dataStyleCentered else dataStyleLeft
            }
        }

        // Set individual column widths
        headers.indices.forEach { index ->
            val width = when {
                // 1100 units is about 4.3 characters, enough for a serial number up to a few
                // digits.
                index == 0 -> 1100 // width for serial number column
                // Columns matched to a property name take their width from getStudentColumnWidth.
                // This uses the same index - 1 offset as the alignment check above.
                fieldPropertyNames.isNotEmpty() && (index - 1) < fieldPropertyNames.size -> {
                    getStudentColumnWidth(fieldPropertyNames[index - 1])
                }
                else -> {
                    // The width is estimated at 280 units per header character and clamped.
                    // "Address" (7 characters) gives 1960, "Roll No." (8) gives 2240, and a
                    // 30-character header gives 8400, which is capped at 6000.
                    val headerText = headers[index]
                    (headerText.length * 280).coerceIn(1800, 6000)
                }
            }
            sheet.setColumnWidth(index, width)
        }

        val outputStream = ByteArrayOutputStream()
        // The workbook is written before it is closed, because closing first would leave nothing
        // to serialize. The bytes then come from the in-memory stream.
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }

    /**
     * Simplified overload for export without explicit field property names (uses fallback heuristic width/alignment)
     */
    fun exportStudentListCustom(
        students: List<Student>,
        className: String,
        schoolName: String,
        academicYear: String,
        headers: List<String>,
        rowMapper: (Student) -> List<Any?>
    ): ByteArray {
        // With an empty property list, every column after the serial column uses the value
        // heuristic for alignment and the header-length estimate for width.
        return exportStudentListCustom(students, className, schoolName, academicYear, headers, emptyList(), rowMapper)
    }

    /**
     * Export students with the default bilingual headers (12 columns).
     */
    fun exportStudentList(students: List<Student>, className: String, schoolName: String = "", academicYear: String = ""): ByteArray {
        // There are twelve headers, and column 0 is the serial number. The eleven property names
        // below line up with columns 1 through 11 through the index - 1 offset.
        val headers = listOf(
            "अ.क्र.\nSr. No.",
            "हजेरी क्र.\nRoll No.",
            "विद्यार्थ्याचे नाव\nStudent Name",
            "लिंग\nGender",
            "जन्म तारीख\nDate of Birth",
            "प्रवर्ग\nCategory",
            "जात\nCaste",
            "संपर्क क्र.\nContact No.",
            "पत्ता\nAddress",
            "विद्यार्थी आयडी\nStudent ID",
            "आधार क्र.\nAadhar No.",
            "जनरल रजिस्टर नं.\nGen. Reg. No."
        )

        // The order of these names must match the order of the values from the row mapper below,
        // from rollNo through genRegiNo.
        val propertyNames = listOf(
            "rollNo", "fullName", "sex", "dob", "casteCategory", "caste",
            "fathersContact", "address", "studentId", "adharNo", "genRegiNo"
        )

        // This counter lives outside the lambda and grows with each call, so rows get 1, 2, 3 and
        // so on in the order of the students list.
        var srNo = 1
        // The full name joins firstName, fathersName and surname, then trims and collapses a
        // doubled space. For example, "Ram", null and "Patil" give "Ram  Patil", which becomes
        // "Ram Patil". The contact falls back from the father's number to the mother's, then to
        // "".
        return exportStudentListCustom(students, className, schoolName, academicYear, headers, propertyNames) { student ->
            listOf(
                srNo++,
                student.rollNo,
                // Compute fullName from firstName/fathersName/surname
                "${student.firstName} ${student.fathersName ?: ""} ${student.surname ?: ""}".trim().replace("  ", " "),
                student.sex ?: "",
                student.dob,
                student.casteCategory ?: "",
                student.caste ?: "",
                student.fathersContact ?: student.mothersContact ?: "",
                student.address,
                student.studentId ?: "",
                student.adharNo ?: "",
                student.genRegiNo
            )
        }
    }

    /**
     * Export monthly attendance data to Excel.
     * Supports number of columns for student rows, across Roll No, Name, dates, and summaries.
     * Includes metadata banner rows and footer totals/averages.
     */
    fun exportMonthlyAttendance(
        attendanceData: MonthlyAttendanceData,
        className: String,
        schoolName: String,
        monthYear: String,
        periodKey: String,
        periodDisplayName: String
    ): ByteArray {
        // The column layout is Roll No, Name, one column per entry in datesInMonth, then four
        // summary columns. With 30 dates that is columns 0 to 35: monthly present at 32, monthly
        // absent at 33, annual present at 34 and percentage at 35.
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet("Monthly Attendance")

        // Create styles
        val metadataStyle = createMetadataStyle(workbook)
        val headerStyle = createHeaderStyle(
            workbook,
            bgColor = IndexedColors.DARK_BLUE.index,
            fontColor = IndexedColors.WHITE.index,
            fontSize = 10,
            alignment = HorizontalAlignment.CENTER,
            wrapText = true
        )
        val dataStyleLeft = createDataStyle(workbook, align = HorizontalAlignment.LEFT)
        val dataStyleCenter = createDataStyle(workbook, align = HorizontalAlignment.CENTER)
        val summaryRowStyle = createSummaryStyle(workbook)
        // The bold label and value styles are used only by the footer rows added after the totals.
        val boldLabelStyle = createDataStyle(workbook, align = HorizontalAlignment.LEFT, isBold = true)
        val boldValueStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER, isBold = true)

        var currentRow = 0

        // Metadata header banner
        createMetadataBannerRow(sheet, currentRow++, "शाळा / School: $schoolName", metadataStyle, 8)
        // All five banners span a fixed 8 columns whatever the month length. With five banners
        // (rows 0 to 4) and the spacer (row 5), the header lands on row 6 and the first student on
        // row 7.
        createMetadataBannerRow(sheet, currentRow++, "वर्ग / Class: $className", metadataStyle, 8)
        createMetadataBannerRow(sheet, currentRow++, "महिना/वर्ष / Month/Year: $monthYear", metadataStyle, 8)
        createMetadataBannerRow(sheet, currentRow++, "कालावधी / Period: $periodDisplayName", metadataStyle, 8)
        val exportDate = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
        createMetadataBannerRow(sheet, currentRow++, "निर्यात तारीख / Export Date: $exportDate", metadataStyle, 8)

        currentRow++ // Empty spacer

        // Header row
        val headerRow = sheet.createRow(currentRow++)
        // The row is 36 points tall so that two-line wrapped headers fit.
        headerRow.heightInPoints = 36f
        var colIdx = 0
        createStyledCell(headerRow, colIdx++, "हजेरी क्र.\nRoll No", headerStyle)
        createStyledCell(headerRow, colIdx++, "विद्यार्थ्याचे नाव\nStudent Name", headerStyle)

        // Date columns
        for (date in attendanceData.datesInMonth) {
            // Each date column is labelled with the date's displayHeader. The data and totals
            // loops later walk datesInMonth in the same order, so the columns stay aligned.
            createStyledCell(headerRow, colIdx++, date.displayHeader, headerStyle)
        }

        // Monthly summaries headers
        createStyledCell(headerRow, colIdx++, "हजर दिवस\n(महिना)", headerStyle)
        createStyledCell(headerRow, colIdx++, "गैरहजर दिवस\n(महिना)", headerStyle)

        // Annual summary headers
        createStyledCell(headerRow, colIdx++, "वार्षिक हजर\nदिवस", headerStyle)
        createStyledCell(headerRow, colIdx++, "वार्षिक उपस्थिती\n%", headerStyle)

        // Student rows
        for (row in attendanceData.studentRows) {
            val dataRow = sheet.createRow(currentRow++)
            dataRow.heightInPoints = 20f
            var dataCol = 0

            // Roll number and name are written as text cells through createStyledCell, as is every
            // value in this sheet.
            createStyledCell(dataRow, dataCol++, row.rollNo, dataStyleCenter)
            createStyledCell(dataRow, dataCol++, row.studentName, dataStyleLeft)

            for (date in attendanceData.datesInMonth) {
                // dailyStatus is keyed by day of month. A day with no entry shows as an empty cell
                // rather than being skipped, which keeps later columns in place.
                val status = row.dailyStatus[date.dayOfMonth] ?: ""
                createStyledCell(dataRow, dataCol++, status, dataStyleCenter)
            }

            createStyledCell(dataRow, dataCol++, row.monthPresentDays.toString(), dataStyleCenter)
            createStyledCell(dataRow, dataCol++, row.monthAbsentDays.toString(), dataStyleCenter)

            createStyledCell(dataRow, dataCol++, row.annualPresentDays.toString(), dataStyleCenter)

            // The percentage is rendered as text with two decimals, so 87.5 becomes "87.50%".
            val percentageStr = String.format("%.2f%%", row.presentPercentage)
            createStyledCell(dataRow, dataCol++, percentageStr, dataStyleCenter)
        }

        // Daily Totals Summary Rows
        // Row 1: Total Present
        val dailyPresentTotals = attendanceData.dailyPresentTotals
        // Each of the three totals rows is written only when its map is non-null. Absent maps take
        // no row, so the rows that do appear stay adjacent in the order present, absent, overall.
        if (dailyPresentTotals != null) {
            val ptRow = sheet.createRow(currentRow++)
            ptRow.heightInPoints = 20f
            var ptCol = 0
            createStyledCell(ptRow, ptCol++, "", summaryRowStyle) // Roll No column blank
            createStyledCell(ptRow, ptCol++, "एकूण हजर / Total Present", summaryRowStyle)

            for (date in attendanceData.datesInMonth) {
                // A day missing from the totals map shows 0, unlike the student rows, which leave
                // it blank.
                val total = dailyPresentTotals[date.dayOfMonth] ?: 0
                createStyledCell(ptRow, ptCol++, total.toString(), summaryRowStyle)
            }

            // Totals across all dates
            createStyledCell(ptRow, ptCol++, dailyPresentTotals.values.sum().toString(), summaryRowStyle)
            // The cell before these dashes holds the sum of every value in the present map, placed
            // under the monthly-present column. The sum includes any day key not listed in
            // datesInMonth.
            createStyledCell(ptRow, ptCol++, "-", summaryRowStyle)
            createStyledCell(ptRow, ptCol++, "-", summaryRowStyle)
            createStyledCell(ptRow, ptCol++, "-", summaryRowStyle)
        }

        // Row 2: Total Absent
        val dailyAbsentTotals = attendanceData.dailyAbsentTotals
        if (dailyAbsentTotals != null) {
            val atRow = sheet.createRow(currentRow++)
            atRow.heightInPoints = 20f
            var atCol = 0
            createStyledCell(atRow, atCol++, "", summaryRowStyle) // Roll No column blank
            createStyledCell(atRow, atCol++, "एकूण गैरहजर / Total Absent", summaryRowStyle)

            for (date in attendanceData.datesInMonth) {
                val total = dailyAbsentTotals[date.dayOfMonth] ?: 0
                createStyledCell(atRow, atCol++, total.toString(), summaryRowStyle)
            }

            // Totals across all dates
            createStyledCell(atRow, atCol++, "-", summaryRowStyle)
            // Here the sum of the absent map goes one column to the right, under the
            // monthly-absent column, with dashes on either side. This mirrors the present row's
            // layout.
            createStyledCell(atRow, atCol++, dailyAbsentTotals.values.sum().toString(), summaryRowStyle)
            createStyledCell(atRow, atCol++, "-", summaryRowStyle)
            createStyledCell(atRow, atCol++, "-", summaryRowStyle)
        }

        // Row 3: Total (Present+Absent)
        val dailyOverallTotals = attendanceData.dailyOverallTotals
        if (dailyOverallTotals != null) {
            val toRow = sheet.createRow(currentRow++)
            toRow.heightInPoints = 20f
            var toCol = 0
            createStyledCell(toRow, toCol++, "", summaryRowStyle) // Roll No column blank
            createStyledCell(toRow, toCol++, "एकूण (हजर+गैरहजर) / Total P+A", summaryRowStyle)

            for (date in attendanceData.datesInMonth) {
                val total = dailyOverallTotals[date.dayOfMonth] ?: 0
                createStyledCell(toRow, toCol++, total.toString(), summaryRowStyle)
            }

            // Totals across all dates
            createStyledCell(toRow, toCol++, "-", summaryRowStyle)
            // The overall row fills all four summary columns with dashes. Only the per-day cells
            // carry numbers.
            createStyledCell(toRow, toCol++, "-", summaryRowStyle)
            createStyledCell(toRow, toCol++, "-", summaryRowStyle)
            createStyledCell(toRow, toCol++, "-", summaryRowStyle)
        }

        // One empty row separates the totals from the footer.
        currentRow++ // Spacer after summaries

        // Footer summary rows
        fun addFooterRow(label: String, value: String) {
            // This local function captures the shared currentRow, so each call takes the next row.
            // It must run after the totals rows to avoid overwriting them.
            val footerRow = sheet.createRow(currentRow++)
            footerRow.heightInPoints = 20f
            // The label goes in column 1 (the name column) and the value in column 2, which is the
            // first date column or the first summary column if the month has no dates.
            createStyledCell(footerRow, 1, label, boldLabelStyle)
            createStyledCell(footerRow, 2, value, boldValueStyle)
        }

        addFooterRow("एकूण कामाचे दिवस / Total Working Days:", attendanceData.totalWorkingDays.toString())
        addFooterRow("एकूण वार्षिक कामाचे दिवस / Total Annual Working Days:", attendanceData.totalAnnualWorkingDays.toString())
        // The average is formatted with two decimals and a percent sign, so 91.237 becomes
        // "91.24%".
        addFooterRow("सरासरी मासिक उपस्थिती / Average Monthly Attendance:", String.format("%.2f%%", attendanceData.averageMonthlyAttendance))
        addFooterRow("सरासरी विद्यार्थी संख्या / Average Student Count:", String.format("%.2f", attendanceData.averageStudentCount))

        // Specific optimized column widths
        var colCount = 0
        // Widths are set in the same column order as the header: roll, name, one 850-unit column
        // per date (about 3.3 characters), then four summary columns.
        sheet.setColumnWidth(colCount++, 1100) // Roll No
        sheet.setColumnWidth(colCount++, 5500) // Student Name

        attendanceData.datesInMonth.forEach { _ ->
            sheet.setColumnWidth(colCount++, 850) // Daily col
        }

        // Summary widths
        repeat(4) {
            // These four 1600-unit columns hold monthly present, monthly absent, annual present
            // and percentage.
            sheet.setColumnWidth(colCount++, 1600)
        }

        val outputStream = ByteArrayOutputStream()
        // The workbook is serialized, closed and returned as bytes, as in the other exports.
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }

    /**
     * Export CCE (Continuous Comprehensive Evaluation) report to Excel.
     * Mirrors the complex multi-level table structure in a multi-column mark-sheet format.
     * Includes metadata banners and subject-wise grouped table.
     */
    fun exportCceReport(
        reportData: CceReportData,
        selectedSemester: String
    ): ByteArray {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet("CCE Report")

        // The same formative and summative key lists are used for every subject. Every subject
        // block therefore has the same width and the same tool order.
        val allFormativeKeys = reportData.formativeToolKeysOrdered
        val allSummativeKeys = reportData.summativeToolKeysOrdered
        val numFormativeCols = allFormativeKeys.size
        val numSummativeCols = allSummativeKeys.size
        // Each subject block holds the formative tools, an FA total, the summative tools, an SA
        // total, a subject total and a subject grade. With 4 formative and 2 summative keys that
        // is 4 + 1 + 2 + 1 + 1 + 1 = 10 columns.
        val subjectColumnsCount = numFormativeCols + 1 + numSummativeCols + 1 + 1 + 1 // Fa, FaT, Sa, SaT, SubTotal, SubGrade

        // Define styles
        val metadataStyle = createMetadataStyle(workbook)
        // The subject and grand styles share colours but are separate style objects. Co-curricular
        // subjects get the green variant instead.
        val subjectHeaderStyle = createHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 11)
        val cocurricularSubjectHeaderStyle = createHeaderStyle(workbook, IndexedColors.DARK_GREEN.index, IndexedColors.WHITE.index, 11)
        val grandHeaderStyle = createHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 11)
        val faHeaderStyle = createHeaderStyle(workbook, IndexedColors.ROYAL_BLUE.index, IndexedColors.WHITE.index, 10)
        val saHeaderStyle = createHeaderStyle(workbook, IndexedColors.ORANGE.index, IndexedColors.WHITE.index, 10)
        val totHeaderStyle = createHeaderStyle(workbook, IndexedColors.GREY_50_PERCENT.index, IndexedColors.WHITE.index, 10)
        // Tool-name headers use a rotated style with yellow text. The FA, SA and subject total
        // headers use the white rotated variant.
        val toolRotatedStyle = createRotatedHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.YELLOW.index, 9)

        val totalRotatedStyle = createRotatedHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 9)
        val summaryHeaderStyle = createRotatedHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 10)

        // Max Marks row styles
        val maxMarksRotatedStyle = createHeaderStyle(workbook, IndexedColors.PALE_BLUE.index, IndexedColors.DARK_BLUE.index, 9)
        // The max-marks row uses a pale-blue style with no rotation, so its numbers read
        // horizontally under the rotated tool names.
        val maxMarksSummaryStyle = createHeaderStyle(workbook, IndexedColors.PALE_BLUE.index, IndexedColors.DARK_BLUE.index, 9)

        val nameStyle = createDataStyle(workbook, align = HorizontalAlignment.LEFT)
        val centerDataStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER)
        // The FA total, SA total and subject total/grade cells are bold with distinct fills, so
        // each subject's totals stand out among the plain tool-mark cells.
        val faTotalDataStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER, isBold = true, bgCol = IndexedColors.LIGHT_TURQUOISE.index)
        val saTotalDataStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER, isBold = true, bgCol = IndexedColors.LEMON_CHIFFON.index)
        val subTotalDataStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER, isBold = true, bgCol = IndexedColors.LIGHT_CORNFLOWER_BLUE.index)
        val summaryTotalDataStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER, isBold = true)

        // With five banners and a spacer, the four header rows start at row 6 and student data at
        // row 10.
        var currentRow = 0

        // Metadata banner rows
        val exportDate = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
        // The semester banner shows the text returned by
        // TestEvaluationConstants.getSemesterDisplayString for the given key.
        val semTitle = TestEvaluationConstants.getSemesterDisplayString(selectedSemester)

        // Banners span a fixed 14 columns regardless of how wide the subject blocks make the
        // table.
        createMetadataBannerRow(sheet, currentRow++, "शाळा / School: ${reportData.schoolName}", metadataStyle, 14)
        createMetadataBannerRow(sheet, currentRow++, "वर्ग / Class: ${reportData.className}", metadataStyle, 14)
        createMetadataBannerRow(sheet, currentRow++, "शैक्षणिक वर्ष / Academic Year: ${reportData.academicYear}", metadataStyle, 14)
        createMetadataBannerRow(sheet, currentRow++, "सत्र / Semester: $semTitle", metadataStyle, 14)
        createMetadataBannerRow(sheet, currentRow++, "निर्यात तारीख / Export Date: $exportDate", metadataStyle, 14)

        currentRow++ // Spacer

        // Headers construction
        val mainHeaderStartRow = currentRow
        // The first header row's index is kept because all header merges below are given as
        // absolute row numbers offset from it.
        val mainGroupRow = sheet.createRow(currentRow++)
        mainGroupRow.heightInPoints = 28f
        var colIdx = 0

        createStyledCell(mainGroupRow, colIdx++, "हजेरी क्र.\nRoll No", summaryHeaderStyle)
        createStyledCell(mainGroupRow, colIdx++, "विद्यार्थ्याचे नाव\nStudent Name", grandHeaderStyle)

        val subjectCols = mutableListOf<Int>()
        for (subject in reportData.uniqueSubjectNamesOrdered) {
            val startCol = colIdx
            subjectCols.add(startCol)
            // The style is chosen per subject: subjects for which CceLogicRules.isCoCurricular
            // returns true get the dark-green header, and all others get dark blue.
            val isCoCurricular = CceLogicRules.isCoCurricular(subject)
            val headerStyleToUse = if (isCoCurricular) cocurricularSubjectHeaderStyle else subjectHeaderStyle
            createStyledCell(mainGroupRow, colIdx++, subject, headerStyleToUse)
            // The remaining cells of the block are filled with the same style, so fill and borders
            // cover the whole merged range and not just its first cell.
            repeat(subjectColumnsCount - 1) { createStyledCell(mainGroupRow, colIdx++, "", headerStyleToUse) }
            // With 2 subjects of 10 columns each, the first merge covers columns 2 to 11 and the
            // second covers 12 to 21.
            sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow, mainHeaderStartRow, startCol, colIdx - 1))
        }

        // The three summary columns follow the last subject block. With two 10-column subjects
        // they are columns 22, 23 and 24.
        val grandTotalCol = colIdx++
        createStyledCell(mainGroupRow, grandTotalCol, "एकूण बेरीज\nGrand Total", summaryHeaderStyle)

        val percentageCol = colIdx++
        createStyledCell(mainGroupRow, percentageCol, "टक्केवारी\nPercentage", summaryHeaderStyle)

        val overallGradeCol = colIdx++
        createStyledCell(mainGroupRow, overallGradeCol, "एकूण श्रेणी\nOverall Grade", summaryHeaderStyle)

        // Category Header Row (Formative / Summative)
        val categoryRow = sheet.createRow(currentRow++)
        categoryRow.heightInPoints = 24f
        colIdx = 0
        createStyledCell(categoryRow, colIdx++, "", grandHeaderStyle)
        createStyledCell(categoryRow, colIdx++, "", grandHeaderStyle)

        for (subject in reportData.uniqueSubjectNamesOrdered) {
            val faStart = colIdx
            // The formative span includes the FA total column, so with 4 formative tools the label
            // is merged across 5 cells.
            val faColSpan = numFormativeCols + 1
            createStyledCell(categoryRow, colIdx++, "आकारिक (Formative)", faHeaderStyle)
            repeat(faColSpan - 1) { createStyledCell(categoryRow, colIdx++, "", faHeaderStyle) }
            // POI rejects a merged region of a single cell. When there are no formative keys the
            // span is 1, and the merge is skipped.
            if (faColSpan > 1) {
                sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow + 1, mainHeaderStartRow + 1, faStart, faStart + faColSpan - 1))
            }

            val saStart = colIdx
            val saColSpan = numSummativeCols + 1
            createStyledCell(categoryRow, colIdx++, "संकलित (Summative)", saHeaderStyle)
            repeat(saColSpan - 1) { createStyledCell(categoryRow, colIdx++, "", saHeaderStyle) }
            if (saColSpan > 1) {
                sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow + 1, mainHeaderStartRow + 1, saStart, saStart + saColSpan - 1))
            }

            // The subject total and grade headers sit in single unmerged cells, one column each,
            // under every subject.
            createStyledCell(categoryRow, colIdx++, "एकूण", totHeaderStyle)
            createStyledCell(categoryRow, colIdx++, "श्रेणी", totHeaderStyle)
        }

        // Styled empty cells are placed in the summary columns because these rows fall inside the
        // vertical merges created after the max-marks row.
        createStyledCell(categoryRow, grandTotalCol, "", summaryHeaderStyle)
        createStyledCell(categoryRow, percentageCol, "", summaryHeaderStyle)
        createStyledCell(categoryRow, overallGradeCol, "", summaryHeaderStyle)

        // Tool Header Row
        val toolRow = sheet.createRow(currentRow++)
        // The row is 68 points tall to give room for the 90-degree rotated tool names.
        toolRow.heightInPoints = 68f
        colIdx = 0
        createStyledCell(toolRow, colIdx++, "", grandHeaderStyle)
        createStyledCell(toolRow, colIdx++, "", grandHeaderStyle)

        for (subject in reportData.uniqueSubjectNamesOrdered) {
            for (toolKey in allFormativeKeys) {
                // Known tool keys are shown as short labels, and any other key is shown as its raw
                // string.
                createStyledCell(toolRow, colIdx++, getCompactToolName(toolKey), toolRotatedStyle)
            }
            createStyledCell(toolRow, colIdx++, "आ.एकूण", totalRotatedStyle)

            for (toolKey in allSummativeKeys) {
                createStyledCell(toolRow, colIdx++, getCompactToolName(toolKey), toolRotatedStyle)
            }
            createStyledCell(toolRow, colIdx++, "सं.एकूण", totalRotatedStyle)

            createStyledCell(toolRow, colIdx++, "विषय एकूण", totalRotatedStyle)
            createStyledCell(toolRow, colIdx++, "विषय श्रेणी", totalRotatedStyle)
        }

        createStyledCell(toolRow, grandTotalCol, "", summaryHeaderStyle)
        createStyledCell(toolRow, percentageCol, "", summaryHeaderStyle)
        createStyledCell(toolRow, overallGradeCol, "", summaryHeaderStyle)

        // Max Marks Row
        val maxMarksRow = sheet.createRow(currentRow++)
        // In this row the name column holds the "Max Marks" label, which is why the name merge
        // later stops one row above it.
        maxMarksRow.heightInPoints = 22f
        colIdx = 0
        createStyledCell(maxMarksRow, colIdx++, "", maxMarksRotatedStyle)
        createStyledCell(maxMarksRow, colIdx++, "एकूण गुण (Max Marks)", maxMarksRotatedStyle)

        for (subject in reportData.uniqueSubjectNamesOrdered) {
            // A subject missing from maxMarksHeaderRow gets an empty map, so every tool cell shows
            // "-" and every total shows "-".
            val maxMarksForSubject = reportData.maxMarksHeaderRow[subject] ?: emptyMap()

            var formativeTotal = 0.0
            for (tKey in allFormativeKeys) {
                // Max marks are looked up by the category prefix joined to the tool key, for
                // example "EVAL_FORMATIVE-TOOL_ORAL_WORK".
                val compositeKey = "EVAL_FORMATIVE-$tKey"
                val mx = maxMarksForSubject[compositeKey]
                // Only tools that have a maximum add to the FA total. Maxima of 10, 10 and 20 with
                // one tool missing give 40.
                if (mx != null) formativeTotal += mx
                createStyledCell(maxMarksRow, colIdx++, mx?.let { formatExcelNumber(it) } ?: "-", maxMarksRotatedStyle)
            }
            // A total of zero, including when every tool is missing, is shown as "-" rather than
            // "0".
            createStyledCell(maxMarksRow, colIdx++, if (formativeTotal > 0) formatExcelNumber(formativeTotal) else "-", maxMarksRotatedStyle)

            var summativeTotal = 0.0
            for (tKey in allSummativeKeys) {
                val compositeKey = "EVAL_SUMMATIVE-$tKey"
                val mx = maxMarksForSubject[compositeKey]
                if (mx != null) summativeTotal += mx
                createStyledCell(maxMarksRow, colIdx++, mx?.let { formatExcelNumber(it) } ?: "-", maxMarksRotatedStyle)
            }
            createStyledCell(maxMarksRow, colIdx++, if (summativeTotal > 0) formatExcelNumber(summativeTotal) else "-", maxMarksRotatedStyle)

            // The subject maximum is the FA sum plus the SA sum, so 40 and 60 give 100. It is "-"
            // only when both are zero.
            val totalSubjectMax = formativeTotal + summativeTotal
            createStyledCell(maxMarksRow, colIdx++, if (totalSubjectMax > 0) formatExcelNumber(totalSubjectMax) else "-", maxMarksRotatedStyle)
            createStyledCell(maxMarksRow, colIdx++, "-", maxMarksRotatedStyle)
        }

        // The grand maximum comes only from the first student report. With no students it prints
        // "-".
        val firstStudent = reportData.studentReports.firstOrNull()
        val grandMaxMarksVal = firstStudent?.grandMaxTotal
        createStyledCell(maxMarksRow, grandTotalCol, grandMaxMarksVal?.toString() ?: "-", maxMarksSummaryStyle)
        // The percentage column's maximum is the fixed text "100%", and the overall grade column
        // has no maximum.
        createStyledCell(maxMarksRow, percentageCol, "100%", maxMarksSummaryStyle)
        createStyledCell(maxMarksRow, overallGradeCol, "-", maxMarksSummaryStyle)

        // With headers starting at row 6, Roll No is merged over rows 6 to 9, all four header
        // rows. Name and the three summary columns are merged over rows 6 to 8, leaving row 9 for
        // max marks.
        sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow, mainHeaderStartRow + 3, 0, 0))
        sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow, mainHeaderStartRow + 2, 1, 1))
        sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow, mainHeaderStartRow + 2, grandTotalCol, grandTotalCol))
        sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow, mainHeaderStartRow + 2, percentageCol, percentageCol))
        sheet.addMergedRegion(CellRangeAddress(mainHeaderStartRow, mainHeaderStartRow + 2, overallGradeCol, overallGradeCol))

        // Data Rows
        for (student in reportData.studentReports) {
            val dataRow = sheet.createRow(currentRow++)
            dataRow.heightInPoints = 20f
            colIdx = 0

            createStyledCell(dataRow, colIdx++, student.studentRollNo, centerDataStyle)
            createStyledCell(dataRow, colIdx++, student.studentName, nameStyle)

            for (subject in reportData.uniqueSubjectNamesOrdered) {
                // Each subject is matched by name, taking the first match. A subject the student
                // lacks leaves every mark blank and the grade as "-", which keeps later columns
                // aligned.
                val subjectPerf = student.subjectPerformances.find { it.subjectName == subject }

                // The formative and summative blocks are found by the category keys
                // "EVAL_FORMATIVE" and "EVAL_SUMMATIVE", the same prefixes used in the max-marks
                // keys.
                val formativeEvalRow = subjectPerf?.evaluations?.find { it.categoryKey == "EVAL_FORMATIVE" }
                for (toolKey in allFormativeKeys) {
                    val tool = formativeEvalRow?.tools?.find { it.toolKey == toolKey }
                    // formatExcelNumber turns a missing tool or null mark into an empty string, so
                    // ungraded tools appear blank rather than as 0.
                    createStyledCell(dataRow, colIdx++, formatExcelNumber(tool?.marks), centerDataStyle)
                }
                createStyledCell(dataRow, colIdx++, formatExcelNumber(formativeEvalRow?.categoryTotal), faTotalDataStyle)

                val summativeEvalRow = subjectPerf?.evaluations?.find { it.categoryKey == "EVAL_SUMMATIVE" }
                for (toolKey in allSummativeKeys) {
                    val tool = summativeEvalRow?.tools?.find { it.toolKey == toolKey }
                    createStyledCell(dataRow, colIdx++, formatExcelNumber(tool?.marks), centerDataStyle)
                }
                createStyledCell(dataRow, colIdx++, formatExcelNumber(summativeEvalRow?.categoryTotal), saTotalDataStyle)

                // The subject total uses the same number formatting as the marks. A missing grade
                // falls back to "-".
                createStyledCell(dataRow, colIdx++, formatExcelNumber(subjectPerf?.subjectTotal), subTotalDataStyle)
                createStyledCell(dataRow, colIdx++, subjectPerf?.subjectGrade ?: "-", subTotalDataStyle)
            }

            // The grand total, percentage and overall grade are written at the fixed columns
            // computed from the header, not at the running colIdx.
            createStyledCell(dataRow, grandTotalCol, formatExcelNumber(student.grandTotal), summaryTotalDataStyle)
            // The percentage is formatted with two decimals, so 72.456 becomes "72.46%". A null
            // shows "-".
            createStyledCell(dataRow, percentageCol, student.overallPercentage?.let { String.format("%.2f%%", it) } ?: "-", summaryTotalDataStyle)
            createStyledCell(dataRow, overallGradeCol, student.overallGrade ?: "-", summaryTotalDataStyle)
        }

        // Column widths
        colIdx = 0
        // This loop walks the same per-subject layout as the header, so each width lands on the
        // matching tool, total or grade column.
        sheet.setColumnWidth(colIdx++, 1100) // Roll
        sheet.setColumnWidth(colIdx++, 5500) // Name
        for (subject in reportData.uniqueSubjectNamesOrdered) {
            repeat(numFormativeCols) { sheet.setColumnWidth(colIdx++, 1200) } // Formative Tools
            sheet.setColumnWidth(colIdx++, 1100) // Fa Total
            repeat(numSummativeCols) { sheet.setColumnWidth(colIdx++, 1200) } // Summative Tools
            sheet.setColumnWidth(colIdx++, 1100) // Sa Total
            sheet.setColumnWidth(colIdx++, 1200) // Sub Total
            sheet.setColumnWidth(colIdx++, 1100) // Sub Grade
        }
        sheet.setColumnWidth(grandTotalCol, 1300)
        sheet.setColumnWidth(percentageCol, 1300)
        sheet.setColumnWidth(overallGradeCol, 1200)

        // The finished workbook is written to memory, closed and returned.
        val outputStream = ByteArrayOutputStream()
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }

    /**
     * Export CCE (Continuous Comprehensive Evaluation) report to Excel
     * from simplified CceReportExportData.
     * Converts to the full CceReportData format and delegates to the main exportCceReport.
     */
    fun exportCceReport(
        reportData: CceReportExportData,
        selectedSemester: String
    ): ByteArray {

        val adaptedStudentReports = reportData.studentReports.map { sr ->
            CceStudentReport(
                studentId = 0L,
                studentRollNo = sr.studentRollNo.toString(),
                studentName = sr.studentName,
                subjectPerformances = sr.subjectPerformances.map { sp ->
                    CceSubjectPerformance(
                        subjectName = sp.subjectName,
                        evaluations = sp.evaluations.map { ev ->
                            CceEvaluationCategory(
                                categoryKey = ev.categoryKey,
                                tools = ev.tools.map { tool ->
                                    CceEvaluationTool(
                                        toolKey = tool.toolKey,
                                        marks = tool.marks?.toDouble()
                                    )
                                },
                                categoryTotal = ev.categoryTotal?.toDouble()
                            )
                        },
                        subjectTotal = sp.subjectTotal?.toDouble(),
                        subjectGrade = sp.subjectGrade
                    )
                },
                grandTotal = sr.grandTotal?.toDouble(),
                overallGrade = sr.overallGrade
            )
        }

        // academicYear is an empty string, so the Academic Year banner shows its label with no
        // value. maxMarksHeaderRow is empty, so every per-subject max-marks cell prints "-".
        val adaptedData = CceReportData(
            schoolName = reportData.schoolName,
            className = reportData.className,
            academicYear = "",
            uniqueSubjectNamesOrdered = reportData.uniqueSubjectNamesOrdered,
            formativeToolKeysOrdered = reportData.formativeToolKeysOrdered,
            summativeToolKeysOrdered = reportData.summativeToolKeysOrdered,
            studentReports = adaptedStudentReports,
            maxMarksHeaderRow = emptyMap()
        )

        // After conversion, all layout is handled by the CceReportData overload above.
        return exportCceReport(adaptedData, selectedSemester)
    }

    /**
     * Export Test Summary marks statement to Excel.
     * Includes Test metadata banners and Results table.
     */
    fun exportTestSummary(
        exportData: TestSummaryViewModel.TestSummaryExportData
    ): ByteArray {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet("Test Summary")

        // Five columns match the five table columns, so banners and statistics rows span exactly
        // the table width.
        val spanCols = 5

        val metadataStyle = createMetadataStyle(workbook)
        // labelStyle is used only for the statistics title banner.
        val headerStyle = createHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 11)
        val labelStyle = createHeaderStyle(workbook, IndexedColors.ROYAL_BLUE.index, IndexedColors.WHITE.index, 11)
        val dataStyleCenter = createDataStyle(workbook, align = HorizontalAlignment.CENTER)
        val dataStyleLeft = createDataStyle(workbook, align = HorizontalAlignment.LEFT)
        val summaryRowStyle = createSummaryStyle(workbook)

        var currentRow = 0

        // Metadata header banner
        if (exportData.schoolName.isNotBlank()) {
            // The school banner is added only when a name is present. The test and class rows
            // always follow.
            createMetadataBannerRow(sheet, currentRow++, "शाळेचे नाव / School Name: ${exportData.schoolName}", metadataStyle, spanCols)
        }
        createMetadataBannerRow(sheet, currentRow++, "चाचणी / Test: ${exportData.testName}", metadataStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "इयत्ता / Class: ${exportData.className}  |  विषय / Subject: ${exportData.subject}", metadataStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "सत्र / Term: ${exportData.semester}  |  दिनांक / Date: ${exportData.testDate}", metadataStyle, spanCols)
        // Max marks go through formatExcelNumber, so 25.0 shows as "25".
        createMetadataBannerRow(sheet, currentRow++, "एकूण गुण / Max Marks: ${formatExcelNumber(exportData.maxMarks)}", metadataStyle, spanCols)
        val exportDate = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
        createMetadataBannerRow(sheet, currentRow++, "निर्यात दिनांक / Export Date: $exportDate", metadataStyle, spanCols)

        currentRow++ // Spacer

        // Header row
        val headerRow = sheet.createRow(currentRow++)
        // The header has five two-line bilingual labels in columns 0 to 4, matching the width
        // settings at the end.
        headerRow.heightInPoints = 28f
        var colIdx = 0
        createStyledCell(headerRow, colIdx++, "हजेरी क्र.\nRoll No", headerStyle)
        createStyledCell(headerRow, colIdx++, "विद्यार्थ्याचे नाव\nStudent Name", headerStyle)
        createStyledCell(headerRow, colIdx++, "प्राप्त गुण\nMarks", headerStyle)
        createStyledCell(headerRow, colIdx++, "टक्केवारी\nPercentage", headerStyle)
        createStyledCell(headerRow, colIdx++, "स्थिती\nStatus", headerStyle)

        // Student rows
        for (student in exportData.studentMarks) {
            val dataRow = sheet.createRow(currentRow++)
            dataRow.heightInPoints = 20f
            colIdx = 0
            createStyledCell(dataRow, colIdx++, student.rollNo, dataStyleCenter)
            createStyledCell(dataRow, colIdx++, student.studentName, dataStyleLeft)

            // Present students get marks, a two-decimal percentage and a present label. Absent
            // students get dashes in both number columns, so no marks or percentage appear for
            // them.
            if (student.isPresent) {
                createStyledCell(dataRow, colIdx++, formatExcelNumber(student.marksObtained), dataStyleCenter)
                createStyledCell(dataRow, colIdx++, String.format("%.2f%%", student.percentage), dataStyleCenter)
                createStyledCell(dataRow, colIdx++, "हजर / Present", dataStyleCenter)
            } else {
                createStyledCell(dataRow, colIdx++, "-", dataStyleCenter)
                createStyledCell(dataRow, colIdx++, "-", dataStyleCenter)
                createStyledCell(dataRow, colIdx++, "गैरहजर / Absent", dataStyleCenter)
            }
        }

        // One empty row separates the results table from the statistics block.
        currentRow++ // Spacer

        // Statistics summary
        createMetadataBannerRow(sheet, currentRow++, "चाचणी सांख्यिकी / Test Statistics", labelStyle, spanCols)

        val stats = exportData.statistics
        // Each statistic is a single text cell merged across all five columns, built with the
        // banner helper in the grey summary style.
        createMetadataBannerRow(sheet, currentRow++, "एकूण विद्यार्थी / Total Students: ${stats.totalStudents}", summaryRowStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "परीक्षेला बसलेले विद्यार्थी / Students Appeared: ${stats.studentsAppeared}", summaryRowStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "गैरहजर विद्यार्थी / Students Absent: ${stats.studentsAbsent}", summaryRowStyle, spanCols)
        // Average marks use two decimals, while highest and lowest use formatExcelNumber and drop
        // a trailing ".0".
        createMetadataBannerRow(sheet, currentRow++, "सरासरी गुण / Average Marks: ${String.format("%.2f", stats.averageMarks)}", summaryRowStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "सर्वोच्च गुण / Highest Marks: ${formatExcelNumber(stats.highestMarks)}", summaryRowStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "किमान गुण / Lowest Marks: ${formatExcelNumber(stats.lowestMarks)}", summaryRowStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "सरासरी टक्केवारी / Average Percentage: ${String.format("%.2f%%", stats.averagePercentage)}", summaryRowStyle, spanCols)
        createMetadataBannerRow(sheet, currentRow++, "उत्तीर्ण टक्केवारी / Pass Percentage: ${String.format("%.2f%%", stats.passPercentage)}", summaryRowStyle, spanCols)

        // Column widths
        sheet.setColumnWidth(0, 1100) // Roll No
        // Fixed widths cover the five columns. The name column is widest at 5500 units, about 21
        // characters.
        sheet.setColumnWidth(1, 5500) // Student Name
        sheet.setColumnWidth(2, 1600) // Marks
        sheet.setColumnWidth(3, 1600) // Percentage
        sheet.setColumnWidth(4, 1800) // Status

        val outputStream = ByteArrayOutputStream()
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }

    /**
     * Export CCE Summary data to Excel.
     * Includes metadata and subject-wise/category-wise distribution tables.
     */
    fun exportCceSummary(
        exportData: CceSummeryViewModel.CceSummaryExportData
    ): ByteArray {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet("CCE Summary")

        // ALL_GRADES_ORDERED sets the order and count of grade columns in both tables.
        val allGradesOrdered = ALL_GRADES_ORDERED
        // With 8 grades, the tables have 10 columns: the label in column 0, grades in 1 to 8 and
        // Total in 9. The banners span the same 10.
        val gradeColCount = allGradesOrdered.size + 2 // "Subject" / "Category" + grades + Total

        val metadataStyle = createMetadataStyle(workbook)
        val titleStyle = createHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 11)
        val headerStyle = createHeaderStyle(workbook, IndexedColors.ROYAL_BLUE.index, IndexedColors.WHITE.index, 10)
        val dataStyleCenter = createDataStyle(workbook, align = HorizontalAlignment.CENTER)
        val dataStyleLeft = createDataStyle(workbook, align = HorizontalAlignment.LEFT)
        // The footer totals row uses a grey header-style look with black bold text.
        val totalRowStyle = createHeaderStyle(workbook, IndexedColors.GREY_25_PERCENT.index, IndexedColors.BLACK.index, 10)

        var currentRow = 0

        // Metadata header banner
        if (exportData.schoolName.isNotBlank()) {
            // The school and academic-year banners are optional. Class, semester and export date
            // are always written.
            createMetadataBannerRow(sheet, currentRow++, "शाळेचे नाव / School Name: ${exportData.schoolName}", metadataStyle, gradeColCount)
        }
        createMetadataBannerRow(sheet, currentRow++, "इयत्ता / Class: ${exportData.className}", metadataStyle, gradeColCount)
        if (exportData.academicYear.isNotBlank()) {
            createMetadataBannerRow(sheet, currentRow++, "शैक्षणिक वर्ष / Academic Year: ${exportData.academicYear}", metadataStyle, gradeColCount)
        }
        createMetadataBannerRow(sheet, currentRow++, "सत्र / Semester: ${exportData.semester}", metadataStyle, gradeColCount)
        val exportDate = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
        createMetadataBannerRow(sheet, currentRow++, "दिनांक / Export Date: $exportDate", metadataStyle, gradeColCount)

        currentRow++ // Spacer

        // Table 1: Subject-wise Grade Distribution
        createMetadataBannerRow(sheet, currentRow++, "विषयनिहाय श्रेणी गोषवारा / Subject-wise Grade Distribution", titleStyle, gradeColCount)

        // Each grade header is the grade string itself, between the Subject label and the Total
        // column.
        val subjectHeaderRow = sheet.createRow(currentRow++)
        subjectHeaderRow.heightInPoints = 25f
        var colIdx = 0
        createStyledCell(subjectHeaderRow, colIdx++, "विषय / Subject", headerStyle)
        for (grade in allGradesOrdered) {
            createStyledCell(subjectHeaderRow, colIdx++, grade, headerStyle)
        }
        createStyledCell(subjectHeaderRow, colIdx++, "एकूण / Total", headerStyle)

        // Clean subject rows
        val cleanSubjectSummary = exportData.subjectSummary
            .filterKeys { it.isNotBlank() }
            .filter { it.value.values.sum() > 0 }

        // The loop follows the order of exportData.subjectSummary. Blank subject names and
        // subjects whose counts sum to zero were dropped by the filters above, which keep the
        // source order.
        for ((subject, gradeMap) in cleanSubjectSummary) {
            val dataRow = sheet.createRow(currentRow++)
            dataRow.heightInPoints = 20f
            colIdx = 0
            createStyledCell(dataRow, colIdx++, subject, dataStyleLeft)
            var rowTotal = 0
            for (grade in allGradesOrdered) {
                // Grades missing from a subject's map count as 0, and rowTotal adds only the
                // grades listed in ALL_GRADES_ORDERED.
                val count = gradeMap[grade] ?: 0
                rowTotal += count
                createStyledCell(dataRow, colIdx++, count.toString(), dataStyleCenter)
            }
            createStyledCell(dataRow, colIdx++, rowTotal.toString(), dataStyleCenter)
        }

        // One empty row separates the subject table from the category table.
        currentRow++ // Spacer

        // Table 2: Category-wise Grade Distribution
        createMetadataBannerRow(sheet, currentRow++, "प्रवर्गनिहाय श्रेणी गोषवारा / Category-wise Grade Distribution", titleStyle, gradeColCount)

        val catHeaderRow = sheet.createRow(currentRow++)
        catHeaderRow.heightInPoints = 25f
        colIdx = 0
        createStyledCell(catHeaderRow, colIdx++, "प्रवर्ग / Category", headerStyle)
        for (grade in allGradesOrdered) {
            createStyledCell(catHeaderRow, colIdx++, grade, headerStyle)
        }
        createStyledCell(catHeaderRow, colIdx++, "एकूण / Total", headerStyle)

        // This list is handed to the comparator below when sorting category rows.
        val categoryOrder = listOf("OPEN", "OBC", "SBC", "SC", "ST", "VJ-NT", "NTB", "NTC", "NTD", "N/A")

        val cleanCategorySummary = exportData.categorySummary
            .filterKeys { it.isNotBlank() }
            .filter { it.value.values.sum() > 0 }

        // Category rows are sorted with ExcelExportUtilsExportCceSummaryInlinedCompareByClosure
        // built from categoryOrder, after the same blank-name and zero-sum filters used for
        // subjects.
        val sortedCategories = cleanCategorySummary.entries.sortedWith(ExcelExportUtilsExportCceSummaryInlinedCompareByClosure(categoryOrder))

        // Column totals are gathered only from the category table. The subject table has no totals
        // row.
        val colTotals = mutableMapOf<String, Int>()

        for ((category, gradeMap) in sortedCategories) {
            val dataRow = sheet.createRow(currentRow++)
            dataRow.heightInPoints = 20f
            colIdx = 0
            createStyledCell(dataRow, colIdx++, category, dataStyleCenter)
            var rowTotal = 0

            for (grade in allGradesOrdered) {
                val count = gradeMap[grade] ?: 0
                rowTotal += count
                // Each count is added to its grade's running column total as the row is written,
                // so the footer needs no second pass.
                colTotals[grade] = (colTotals[grade] ?: 0) + count
                createStyledCell(dataRow, colIdx++, count.toString(), dataStyleCenter)
            }
            createStyledCell(dataRow, colIdx++, rowTotal.toString(), dataStyleCenter)
        }

        // Column Totals footer
        val totalRow = sheet.createRow(currentRow++)
        totalRow.heightInPoints = 22f
        colIdx = 0
        createStyledCell(totalRow, colIdx++, "एकूण / Total", totalRowStyle)
        // The grand total adds the column totals, so it equals the sum of the category rows'
        // totals over the ordered grades.
        var grandTotal = 0
        for (grade in allGradesOrdered) {
            val colTotal = colTotals[grade] ?: 0
            grandTotal += colTotal
            createStyledCell(totalRow, colIdx++, colTotal.toString(), totalRowStyle)
        }
        createStyledCell(totalRow, colIdx++, grandTotal.toString(), totalRowStyle)

        // Column widths
        val maxSubjectNameLength = exportData.subjectSummary.keys.maxOfOrNull { it.length } ?: 12
        sheet.setColumnWidth(0, (maxSubjectNameLength * 300).coerceIn(4000, 6000)) // First column (Subjects/Category)
        // Each grade column is 1100 units, about 4.3 characters, enough for small counts.
        for (i in 0 until allGradesOrdered.size) {
            sheet.setColumnWidth(i + 1, 1100)
        }
        // The Total column is the last one, at gradeColCount - 1.
        sheet.setColumnWidth(gradeColCount - 1, 1600) // Total column

        val outputStream = ByteArrayOutputStream()
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }

    /**
     * Export All Students summary data to Excel.
     * Provides class-wise breakdown by Gender and Categories, daily summary tally.
     */
    fun exportAllStudentSummary(
        exportData: AllStudentSummaryViewModel.AllStudentSummaryExportData
    ): ByteArray {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet("Student Summary")

        // The category list fixes the middle columns. Every class row looks categories up by these
        // exact strings.
        val categories = exportData.categories
        // Class, Type and Total add three columns to the categories, so five categories give 8
        // columns for the banners.
        val totalCols = categories.size + 3

        val metadataStyle = createMetadataStyle(workbook)
        val headerStyle = createHeaderStyle(workbook, IndexedColors.DARK_BLUE.index, IndexedColors.WHITE.index, 11)
        val centerDataStyle = createDataStyle(workbook, align = HorizontalAlignment.CENTER)
        val classTotalStyle = createHeaderStyle(workbook, IndexedColors.PALE_BLUE.index, IndexedColors.DARK_BLUE.index, 10)
        val grandTotalStyle = createHeaderStyle(workbook, IndexedColors.DARK_GREEN.index, IndexedColors.WHITE.index, 11)

        val attendanceHeaderStyle = createHeaderStyle(workbook, IndexedColors.ROYAL_BLUE.index, IndexedColors.WHITE.index, 11)
        val attendanceValueStyle = createSummaryStyle(workbook)

        var currentRow = 0

        if (exportData.schoolName.isNotBlank()) {
            // The school and selected-date banners appear only when non-blank.
            createMetadataBannerRow(sheet, currentRow++, "शाळेचे नाव / School Name: ${exportData.schoolName}", metadataStyle, totalCols)
        }
        createMetadataBannerRow(sheet, currentRow++, "सर्व इयत्तांचा विद्यार्थी गोषवारा / All Classes Student Summary", metadataStyle, totalCols)
        if (exportData.selectedDate.isNotBlank()) {
            createMetadataBannerRow(sheet, currentRow++, "दिनांक / Date: ${exportData.selectedDate}", metadataStyle, totalCols)
        }
        val exportDate = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
        createMetadataBannerRow(sheet, currentRow++, "निर्यात दिनांक / Export Date: $exportDate", metadataStyle, totalCols)

        currentRow++ // Spacer

        // Headers construction
        val headerRow = sheet.createRow(currentRow++)
        headerRow.heightInPoints = 35f
        var colIdx = 0
        // The header reads Class, Type, one column per category and Total, with two-line labels in
        // a 35-point row.
        createStyledCell(headerRow, colIdx++, "इयत्ता\nClass", headerStyle)
        createStyledCell(headerRow, colIdx++, "लिंग\nType", headerStyle)
        for (cat in categories) {
            createStyledCell(headerRow, colIdx++, cat, headerStyle)
        }
        createStyledCell(headerRow, colIdx++, "एकूण\nTotal", headerStyle)

        // Class Summaries
        for (classData in exportData.summaryData) {
            // Boys row
            val boysRow = sheet.createRow(currentRow++)
            // Each class takes three rows: boys, girls and a class total. The rows advance the
            // shared currentRow.
            boysRow.heightInPoints = 20f
            colIdx = 0
            // Only the boys row carries the class name. The girls and total rows leave column 0
            // blank.
            createStyledCell(boysRow, colIdx++, classData.className, centerDataStyle)
            createStyledCell(boysRow, colIdx++, "मुले / Boys", centerDataStyle)
            var boysRowTotal = 0
            for (cat in categories) {
                // A category missing from the class's summaries counts as 0 boys. The girls loop
                // below does the same.
                val boysVal = classData.categorySummaries[cat]?.boys ?: 0
                boysRowTotal += boysVal
                createStyledCell(boysRow, colIdx++, boysVal.toString(), centerDataStyle)
            }
            // The boys row total is computed here by summing the per-category values written
            // above.
            createStyledCell(boysRow, colIdx++, boysRowTotal.toString(), centerDataStyle)

            // Girls row
            val girlsRow = sheet.createRow(currentRow++)
            girlsRow.heightInPoints = 20f
            colIdx = 0
            createStyledCell(girlsRow, colIdx++, "", centerDataStyle)
            createStyledCell(girlsRow, colIdx++, "मुली / Girls", centerDataStyle)
            var girlsRowTotal = 0
            for (cat in categories) {
                val girlsVal = classData.categorySummaries[cat]?.girls ?: 0
                girlsRowTotal += girlsVal
                createStyledCell(girlsRow, colIdx++, girlsVal.toString(), centerDataStyle)
            }
            createStyledCell(girlsRow, colIdx++, girlsRowTotal.toString(), centerDataStyle)

            // Total class row
            val totalRow = sheet.createRow(currentRow++)
            totalRow.heightInPoints = 20f
            colIdx = 0
            createStyledCell(totalRow, colIdx++, "", classTotalStyle)
            createStyledCell(totalRow, colIdx++, "एकूण / Total", classTotalStyle)
            for (cat in categories) {
                // The class total row uses each category's own total and classData.totalStudents
                // as given. These are not recomputed from the boys and girls rows.
                val catTotal = classData.categorySummaries[cat]?.total ?: 0
                createStyledCell(totalRow, colIdx++, catTotal.toString(), classTotalStyle)
            }
            createStyledCell(totalRow, colIdx++, classData.totalStudents.toString(), classTotalStyle)
        }

        // Grand Total Row
        val grandTotalRow = sheet.createRow(currentRow++)
        // The grand total row is a little taller and uses the dark-green style so it stands apart
        // from the per-class total rows.
        grandTotalRow.heightInPoints = 24f
        colIdx = 0
        createStyledCell(grandTotalRow, colIdx++, "एकूण / Grand Total", grandTotalStyle)
        // currentRow has already moved past this row, so the merge that follows uses currentRow -
        // 1 to join columns 0 and 1 under the label.
        createStyledCell(grandTotalRow, colIdx++, "", grandTotalStyle)

        // Merge first two columns for Total label
        sheet.addMergedRegion(CellRangeAddress(currentRow - 1, currentRow - 1, 0, 1))

        for (cat in categories) {
            var catGrandTotal = 0
            // Each category's grand total is the sum of that category's class totals across all
            // classes.
            for (classData in exportData.summaryData) {
                catGrandTotal += classData.categorySummaries[cat]?.total ?: 0
            }
            createStyledCell(grandTotalRow, colIdx++, catGrandTotal.toString(), grandTotalStyle)
        }
        var overallGrandTotal = 0
        // The overall figure sums each class's totalStudents, matching the class total rows above.
        for (classData in exportData.summaryData) {
            overallGrandTotal += classData.totalStudents
        }
        createStyledCell(grandTotalRow, colIdx++, overallGrandTotal.toString(), grandTotalStyle)

        // Extra spacer and Daily Attendance section
        val stats = exportData.overallStatistics
        // The attendance block is written only when there are students and at least one is
        // present. Otherwise the sheet ends at the grand total.
        if (stats.totalStudents > 0 && stats.totalPresent > 0) {
            currentRow++ // Spacer

            createMetadataBannerRow(sheet, currentRow++, "दैनंदिन उपस्थिती सारांश / Daily Attendance Summary (${exportData.selectedDate})", attendanceHeaderStyle, totalCols)

            // Each attendance line is one text cell merged across all table columns.
            createMetadataBannerRow(sheet, currentRow++, "हजर मुले / Present Boys: ${stats.totalPresentBoys}  |  हजर मुली / Present Girls: ${stats.totalPresentGirls}", attendanceValueStyle, totalCols)
            createMetadataBannerRow(sheet, currentRow++, "एकूण हजर / Total Present: ${stats.totalPresent}  |  एकूण गैरहजर / Total Absent: ${stats.totalAbsent}", attendanceValueStyle, totalCols)
            // The attendance percentage uses two decimals, so 93.333 shows as "93.33%".
            createMetadataBannerRow(sheet, currentRow++, "उपस्थिती प्रमाण / Attendance Percentage: ${String.format("%.2f%%", stats.attendancePercentage)}", attendanceValueStyle, totalCols)
        }

        // Fixed column widths
        colIdx = 0
        // The class column is 3000 units wide, the type column 2200, each category 1600 and the
        // total 1800.
        sheet.setColumnWidth(colIdx++, 3000) // Class
        sheet.setColumnWidth(colIdx++, 2200) // Type
        for (cat in categories) {
            sheet.setColumnWidth(colIdx++, 1600)
        }
        sheet.setColumnWidth(colIdx++, 1800) // Total

        val outputStream = ByteArrayOutputStream()
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }

    // --- Safe helper for autoSizeColumn ---

    fun safeAutoSizeColumn(sheet: Sheet, colIndex: Int, defaultWidthChars: Int = 18) {
        // Any Throwable from autoSizeColumn, including an Error, is caught and replaced with a
        // fixed width of defaultWidthChars * 256 units. The default of 18 gives 4608.
        try { sheet.autoSizeColumn(colIndex) } catch (e: Throwable) { sheet.setColumnWidth(colIndex, defaultWidthChars * 256) }
    }

    // --- Helper functions ---

    /**
     * Create a formatted header style for Excel cells
     */
    private fun createHeaderStyle(
        workbook: Workbook,
        bgColor: Short = IndexedColors.GREY_25_PERCENT.index,
        fontColor: Short = IndexedColors.BLACK.index,
        fontSize: Short = 10,
        alignment: HorizontalAlignment = HorizontalAlignment.CENTER,
        wrapText: Boolean = false
    ): CellStyle {
        // Every call makes a new style and font in the given workbook. Callers build each style
        // once and reuse it across cells.
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = fontSize
        // The font colour is set only when it differs from black, so black requests keep the
        // font's default colour.
        if (fontColor != IndexedColors.BLACK.index) {
            font.color = fontColor
        }
        style.setFont(font)

        // A solid pattern is needed for the foreground colour to show as a cell fill.
        style.fillForegroundColor = bgColor
        style.fillPattern = FillPatternType.SOLID_FOREGROUND

        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN

        // Vertical centering applies to every header style. Wrapping stays off unless requested,
        // so embedded line breaks show on separate lines only in headers built with wrapText.
        style.alignment = alignment
        style.verticalAlignment = VerticalAlignment.CENTER
        style.wrapText = wrapText

        return style
    }

    /**
     * Create a merged metadata banner row across multiple columns.
     */
    private fun createMetadataBannerRow(
        sheet: Sheet,
        rowIndex: Int,
        text: String,
        style: CellStyle,
        spanCols: Int = 8
    ) {
        // The text goes in cell 0, and cells 1 to spanCols - 1 get the same style so fill and
        // borders cover the full merged width. The row is then merged from column 0 to spanCols -
        // 1. POI rejects a one-cell merge, and every caller here passes at least 2.
        val row = sheet.createRow(rowIndex)
        val cell = row.createCell(0)
        cell.setCellValue(text)
        cell.cellStyle = style

        // Apply style to cells to ensure styling border is drawn across merged cells
        for (col in 1 until spanCols) {
            val emptyCell = row.createCell(col)
            emptyCell.cellStyle = style
        }

        // Merge cell region across spanCols - 1
        sheet.addMergedRegion(CellRangeAddress(rowIndex, rowIndex, 0, spanCols - 1))
    }

    /**
     * Create a formatted metadata style (bold label, standard value)
     */
    private fun createMetadataStyle(workbook: Workbook): CellStyle {
        // The banner style is bold 11-point text on grey with thin borders. No horizontal
        // alignment is set, so text uses the default placement.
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

        style.verticalAlignment = VerticalAlignment.CENTER

        return style
    }

    /**
     * Create a formatted rotated header style for matrix/pivot tables
     */
    private fun createRotatedHeaderStyle(
        workbook: Workbook,
        bgColor: Short = IndexedColors.DARK_BLUE.index,
        fontColor: Short = IndexedColors.WHITE.index,
        fontSize: Short = 9
    ): CellStyle {
        // The rotated style is always centered both ways, and the font colour is always set,
        // unlike in createHeaderStyle.
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = fontSize
        font.color = fontColor
        style.setFont(font)

        style.fillForegroundColor = bgColor
        style.fillPattern = FillPatternType.SOLID_FOREGROUND

        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN

        style.alignment = HorizontalAlignment.CENTER
        style.verticalAlignment = VerticalAlignment.CENTER
        // Rotation of 90 turns the text vertical, so narrow tool columns can carry long labels,
        // helped by the 68-point tool row.
        style.setRotation(90) // Vertical text

        return style
    }

    /**
     * Create a basic data style for table rows
     */
    private fun createDataStyle(
        workbook: Workbook,
        align: HorizontalAlignment = HorizontalAlignment.CENTER,
        isBold: Boolean = false,
        bgCol: Short? = null
    ): CellStyle {
        val style = workbook.createCellStyle()
        // A font is created only for bold styles, and plain styles use the workbook's default
        // font.
        if (isBold) {
            val font = workbook.createFont()
            font.bold = true
            style.setFont(font)
        }
        // A fill is applied only when a colour is given, so the usual data cells stay unfilled
        // with thin borders.
        if (bgCol != null) {
            style.fillForegroundColor = bgCol
            style.fillPattern = FillPatternType.SOLID_FOREGROUND
        }

        style.borderBottom = BorderStyle.THIN
        style.borderTop = BorderStyle.THIN
        style.borderRight = BorderStyle.THIN
        style.borderLeft = BorderStyle.THIN

        style.alignment = align
        style.verticalAlignment = VerticalAlignment.CENTER
        return style
    }

    /**
     * Create a summary row style
     */
    private fun createSummaryStyle(workbook: Workbook): CellStyle {
        // The summary style is bold 10-point centered text on grey. It is used for attendance
        // totals, test statistics and attendance summary lines.
        val style = workbook.createCellStyle()
        val font = workbook.createFont()
        font.bold = true
        font.fontHeightInPoints = 10
        style.setFont(font)

        style.fillForegroundColor = IndexedColors.GREY_25_PERCENT.index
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
     * Safely format a double value for Excel to avoid showing trailing decimal zeros (e.g. 25.0 -> 25, 25.5 -> 25.5)
     */
    private fun formatExcelNumber(value: Double?): String {
        // A null value becomes an empty string, which leaves missing marks visibly blank in the
        // CCE and test sheets.
        if (value == null) return ""
        // Whole numbers drop the fraction through toLong, so 40.0 becomes "40". Any fraction is
        // rounded to one decimal, so 12.34 becomes "12.3".
        return if (value % 1.0 == 0.0) {
            value.toLong().toString()
        } else {
            String.format("%.1f", value)
        }
    }

    /**
     * Map raw internal tool key to a short Marathi name for CCE report columns
     */
    private fun getCompactToolName(toolKey: String): String {
        // Only the ten listed tool keys get short Marathi labels. Any other key is returned
        // unchanged as the column label.
        return when (toolKey) {
            "TOOL_WRITTEN_TEST" -> "चाचणी"
            "TOOL_ORAL_WORK" -> "तोंडी काम"
            "TOOL_ACTIVITY" -> "प्रात्यक्षिक"
            "TOOL_INITIATIVE" -> "उपक्रम"
            "TOOL_HOMEWORK" -> "स्वाध्याय"
            "TOOL_ORAL_EXAM" -> "तोंडी परीक्षा"
            "TOOL_PROJECT" -> "प्रकल्प"
            "TOOL_WRITTEN_EXAM" -> "लेखी परीक्षा"
            "TOOL_PRACTICAL_EXAM" -> "प्रात्यक्षिक परीक्षा"
            "TOOL_OTHER_FORMATIVE" -> "इतर"
            else -> toolKey
        }
    }

    /**
     * Create a key-value metadata row (e.g., "School:" | "ABC School")
     */
    private fun createMetadataRow(
        sheet: Sheet,
        rowIndex: Int,
        label: String,
        value: String
    ) {
        val row = sheet.createRow(rowIndex)
        val labelCell = row.createCell(0)
        labelCell.setCellValue(label)
        val valueCell = row.createCell(1)
        valueCell.setCellValue(value)
    }

    /**
     * Helper function to create and style a cell in one call
     */
    private fun createStyledCell(row: Row, colIndex: Int, value: String, style: CellStyle) {
        // The value is always stored as a string cell, so every number written through this helper
        // is text in the sheet rather than a numeric cell.
        val cell = row.createCell(colIndex)
        cell.setCellValue(value)
        cell.cellStyle = style
    }

    /**
     * Set cell value with appropriate type detection.
     */
    private fun setCellValue(cell: Cell, value: Any?) {
        // The cell type follows the runtime value: null becomes a blank cell, any Number is stored
        // as a double (so 5 becomes 5.0 numeric), a Boolean stays boolean, and anything else is
        // written through toString.
        when (value) {
            null -> cell.setBlank()
            is String -> cell.setCellValue(value)
            is Number -> cell.setCellValue(value.toDouble())
            is Boolean -> cell.setCellValue(value)
            else -> cell.setCellValue(value.toString())
        }
    }

    /**
     * Generic helper to export any data class to Excel
     */
    fun <T> exportToExcel(
        data: List<T>,
        sheetName: String,
        headers: List<String>,
        rowMapper: (T) -> List<Any?>
    ): ByteArray {
        // This export has no banners, spacer or data styling. The header sits in row 0 and item i
        // goes to row i + 1.
        val workbook: Workbook = XSSFWorkbook()
        val sheet = workbook.createSheet(sheetName)

        val headerRow = sheet.createRow(0)
        // The header uses createHeaderStyle's defaults: bold 10-point black text on grey,
        // centered, without wrapping.
        val headerStyle = createHeaderStyle(workbook)
        headers.forEachIndexed { index, header ->
            val cell = headerRow.createCell(index)
            cell.setCellValue(header)
            cell.cellStyle = headerStyle
        }

        // Data cells get no style. Their types come from setCellValue, so numbers and booleans
        // stay typed.
        data.forEachIndexed { rowIndex, item ->
            val row = sheet.createRow(rowIndex + 1)
            val values = rowMapper(item)
            values.forEachIndexed { columnIndex, value ->
                val cell = row.createCell(columnIndex)
                setCellValue(cell, value)
            }
        }

        headers.indices.forEach { colIndex ->
            val headerText = headers[colIndex]
            // Width is estimated from the header alone, at 280 units per character, clamped to
            // 2200 to 6000. "Name" gives 1120, raised to 2200.
            val cellWidth = (headerText.length * 280).coerceIn(2200, 6000)
            sheet.setColumnWidth(colIndex, cellWidth)
        }

        val outputStream = ByteArrayOutputStream()
        // The workbook is written to memory before closing, and the bytes are returned to the
        // caller.
        workbook.write(outputStream)
        workbook.close()
        return outputStream.toByteArray()
    }
}
