/*
 * Reads a school assessment workbook (.xlsx, via Apache POI) in three separate passes: header
 * metadata and subject titles, the student roster, and per-student marks and remarks. Each public
 * parse method builds its own workbook from the stream it is given. A caller therefore needs a
 * fresh stream for every call. The roster pass returns sheet row indices, and the evaluation pass
 * takes them back as input. The evaluation pass first maps header columns to subjects and tools,
 * then reads one Input and nondi row per student by list position. Every parse method catches any
 * exception and returns it as a failed Result instead of throwing.
 */
package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Subject
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.DateUtil
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Stateless singleton, so its functions can be called from any thread without shared setup; the
 * only mutable state is local to each call.
 */
object CceExcelParser {

    /**
     * Reads cell values safely even when cells have inconsistent/corrupted types (e.g. if a cell is formatted as string but contains numeric values
     * or the parser falsely guesses date formatting). Returns a formatted trimmed string.
     */
    private fun getSafeStringCellValue(cell: Cell?): String {
        // A missing cell reads as an empty string, so callers can test with isBlank instead of
        // null checks.
        if (cell == null) return ""
        return when (cell.cellType) {
            // Only text cells are trimmed here; numeric and boolean branches produce strings
            // without surrounding spaces anyway.
            CellType.STRING -> cell.stringCellValue.trim()
            CellType.NUMERIC -> {
                // Check if it's a date formatted cell
                if (DateUtil.isCellDateFormatted(cell)) {
                    try {
                        // A new formatter is built per call because SimpleDateFormat is not
                        // thread-safe. The output uses a fixed day/month/year layout, which
                        // matches detectedDateFormat reported by parseWorkbookHeader.
                        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        formatter.format(cell.dateCellValue)
                    } catch (e: Exception) {
                        // If the date conversion throws, the raw serial number is returned as a
                        // whole number instead of a date string.
                        cell.numericCellValue.toLong().toString()
                    }
                } else {
                    val value = cell.numericCellValue
                    // Whole values lose the trailing ".0" so roll numbers and IDs read cleanly:
                    // 12.0 becomes "12" while 12.5 stays "12.5".
                    if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()
                }
            }
            CellType.BOOLEAN -> cell.booleanCellValue.toString()
            // Formula cells are read by their cached result and are not re-evaluated. Date
            // formatting is not applied here, so a formula returning a date yields its serial
            // number.
            CellType.FORMULA -> {
                try {
                    // For a formula whose cached result is numeric, POI throws when asked for a
                    // string, which sends control to the numeric fallback below.
                    cell.stringCellValue.trim()
                } catch (e: Exception) {
                    try {
                        val value = cell.numericCellValue
                        // Same whole-number trimming as the plain numeric branch; if both reads
                        // fail, the cell is treated as empty.
                        if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()
                    } catch (ex: Exception) {
                        ""
                    }
                }
            }
            else -> ""
        }
    }

    /**
     * Reads cell values safely as numeric/double even when cells have inconsistent/corrupted types (e.g. if a cell is formatted as string but contains numeric values).
     * Returns -1.0 for absence markers like "AB", or null if the cell contains other non-numeric text.
     */
    private fun getSafeDoubleCellValue(cell: Cell?): Double? {
        // Returns null for missing or unreadable cells, -1.0 as an absence marker, and otherwise
        // the numeric value; callers must handle all three cases.
        if (cell == null) return null
        return when (cell.cellType) {
            CellType.STRING -> {
                val str = cell.stringCellValue.trim()
                // Either absence word, in any letter case, maps to -1.0, so a mark of -1.0
                // downstream means absent rather than zero.
                if (str.equals("AB", ignoreCase = true) || str.equals("गैरहजर", ignoreCase = true)) {
                    -1.0
                } else {
                    str.toDoubleOrNull()
                }
            }
            CellType.NUMERIC -> cell.numericCellValue
            CellType.FORMULA -> {
                try {
                    // Reading the formula text can itself throw, so it is wrapped separately and
                    // treated as "no formula text" instead of aborting the whole cell.
                    val formula = try { cell.cellFormula?.trim()?.removePrefix("=") } catch (err: Exception) { null }
                    if (formula != null) {
                        // Check if formula is a simple addition like "18+5" or "3.5+4.2"
                        // CceExcelExporter writes a mark with grace as base+grace; the base is the mark.
                        val match = Regex("^(\\d+(?:\\.\\d+)?)\\s*\\+\\s*(\\d+(?:\\.\\d+)?)$").matchEntire(formula)
                        // For a two-number sum such as "18+5" or "3.5+4.2", only the first number
                        // is returned, giving 18.0 or 3.5 instead of the cached 23.0 or 7.7.
                        if (match != null) {
                            match.groupValues[1].toDoubleOrNull()
                        } else {
                            // Any other formula, for example a SUM over a range, falls back to the
                            // cached numeric result.
                            cell.numericCellValue
                        }
                    } else {
                        cell.numericCellValue
                    }
                } catch (e: Exception) {
                    // If the cached result is text, such as a formula producing "12", it is
                    // parsed; non-numeric text gives null. Unlike the STRING branch, absence words
                    // are not mapped to -1.0 here.
                    try { cell.stringCellValue.trim().toDoubleOrNull() } catch (ex: Exception) { null }
                }
            }
            else -> null
        }
    }

    // Convert Marathi/English numeric words / strings to integer grade
    fun parseGradeInt(gradeStr: String): Int {
        // Only the lowercase form is matched, which leaves Devanagari text unchanged and affects
        // only Latin letters.
        val lower = gradeStr.lowercase()
        return when {
            // The 10 case is checked first because "10" and its Devanagari form contain the digit
            // for 1, so checking 1 first would turn grade 10 into 1. Branches are tried in order
            // and the first match wins, and any input with no match, including a blank string,
            // yields 1.
            lower.contains("दहावी") || lower.contains("10") || lower.contains("१०") -> 10
            lower.contains("पहिली") || lower.contains("1") || lower.contains("१") -> 1
            lower.contains("दुसरी") || lower.contains("2") || lower.contains("२") -> 2
            lower.contains("तिसरी") || lower.contains("3") || lower.contains("३") -> 3
            lower.contains("चौथी") || lower.contains("4") || lower.contains("४") -> 4
            lower.contains("पाचवी") || lower.contains("5") || lower.contains("५") -> 5
            lower.contains("सहावी") || lower.contains("6") || lower.contains("६") -> 6
            lower.contains("सातवी") || lower.contains("7") || lower.contains("७") -> 7
            lower.contains("आठवी") || lower.contains("8") || lower.contains("८") -> 8
            lower.contains("नववी") || lower.contains("9") || lower.contains("९") -> 9
            else -> 1
        }
    }

    /**
     * Resolves the common shared school address from an excel workbook's student entries,
     * falling back to [fallbackSchoolName] when no address is available.
     */
    fun resolveSchoolAddress(studentAddresses: List<String>, fallbackSchoolName: String): String {
        // Blank addresses are dropped before counting so empty cells cannot win the frequency
        // vote; with none left, the school name is used as the address.
        val cleanedAddrs = studentAddresses.map { it.trim() }.filter { it.isNotBlank() }
        if (cleanedAddrs.isEmpty()) return fallbackSchoolName

        // Find most frequent complete address
        val frequencyMap = cleanedAddrs.groupingBy { it }.eachCount()
        val maxEntry = frequencyMap.entries.maxByOrNull { it.value }
        // Integer division sets the threshold. With 5 addresses it is 2, so an address seen twice
        // wins, and with a single address the threshold is 0, so it always wins. On a tie,
        // maxByOrNull keeps the first entry it meets in the grouping order.
        if (maxEntry != null && maxEntry.value >= cleanedAddrs.size / 2) {
            return maxEntry.key
        }

        // Try matching the most common last two comma-separated parts
        val suffixes = cleanedAddrs.mapNotNull { addr ->
            val parts = addr.split(",").map { it.trim() }
            // Addresses with no comma contribute no suffix. For "Lane 4, Ward 2, Town" the suffix
            // is "Ward 2, Town".
            if (parts.size >= 2) {
                parts.takeLast(2).joinToString(", ")
            } else null
        }
        if (suffixes.isNotEmpty()) {
            val suffixFreq = suffixes.groupingBy { it }.eachCount()
            val maxSuffix = suffixFreq.entries.maxByOrNull { it.value }
            // The suffix threshold is one third, rounded down, so with fewer than 3 suffixes it is
            // 0 and the most frequent suffix is accepted outright.
            if (maxSuffix != null && maxSuffix.value >= suffixes.size / 3) {
                return maxSuffix.key
            }
        }

        // When neither vote passes its threshold, the first non-blank address in input order is
        // returned. The list is known to be non-empty here, so the Elvis fallback is not reached.
        return cleanedAddrs.firstOrNull() ?: fallbackSchoolName
    }

    /**
     * Tries an exact name lookup first. Only then does it compare trimmed names ignoring case,
     * returning the first matching sheet in workbook order.
     */
    private fun getSheetCaseInsensitive(workbook: Workbook, name: String): Sheet? {
        var sheet = workbook.getSheet(name)
        if (sheet != null) return sheet
        // Sheet names are trimmed before comparing, so a tab named " Students " still matches
        // "students".
        for (i in 0 until workbook.numberOfSheets) {
            val sName = workbook.getSheetName(i).trim()
            if (sName.equals(name.trim(), ignoreCase = true)) {
                return workbook.getSheetAt(i)
            }
        }
        return null
    }

    // Parses the first pass containing workbook metadata and student roster counts
    fun parseWorkbookHeader(inputStream: InputStream): Result<CceWorkbookHeaderInfo> {
        // Both required sheets must exist or the method returns a failure whose message is the
        // thrown Marathi text.
        return try {
            // Parsing consumes the stream fully, so the same stream cannot be passed again to the
            // other parse methods.
            val workbook = XSSFWorkbook(inputStream)
            val studentsSheet = getSheetCaseInsensitive(workbook, "students")
                ?: throw IllegalStateException("'students' शीट सापडली नाही.")
            val inputT1Sheet = getSheetCaseInsensitive(workbook, "InputT1")
                ?: throw IllegalStateException("'InputT1' शीट सापडली नाही.")

            // Extract standard metadata from 'students' sheet (Row index 1 is the typical data entry row)
            val row1 = studentsSheet.getRow(1)
            // Metadata lives at fixed cells: row 1 holds school name (column 6), grade text
            // (column 18) and division (column 24); row 3 holds year, teacher and UDISE. A blank
            // school name falls back to a fixed Marathi default.
            val schoolName = getSafeStringCellValue(row1?.getCell(6)).let { if (it.isBlank()) "शाळा" else it }
            
            val gradeCellStr = getSafeStringCellValue(row1?.getCell(18))
            val grade = parseGradeInt(gradeCellStr)
            
            val rawDiv = getSafeStringCellValue(row1?.getCell(24))
            // Hyphens are stripped from the division, so "-B-" becomes "B"; a blank result falls
            // back to a fixed Marathi letter.
            val division = rawDiv.replace("-", "").trim().let { if (it.isBlank()) "अ" else it }
            
            val row3 = studentsSheet.getRow(3)
            val academicYear = getSafeStringCellValue(row3?.getCell(3)).let { if (it.isBlank()) "2024-2025" else it }
            val classTeacherName = getSafeStringCellValue(row3?.getCell(6)).trim()
            val udise = getSafeStringCellValue(row3?.getCell(21))

            // Dynamically scan down student list to detect total students
            val studentAddresses = mutableListOf<String>()
            var studentCount = 0
            // Counts students from row 7, checking at most through row 200. The scan stops at the
            // first missing row object, or at a blank, "0" or "-" name whose next row is also
            // blank.
            for (r in 7..200) {
                val row = studentsSheet.getRow(r) ?: break
                val name = getSafeStringCellValue(row.getCell(3)).trim()
                if (name.isNotBlank() && name != "0" && name != "-") {
                    studentCount++
                    val addr = getSafeStringCellValue(row.getCell(10)) // Column K (index 10)
                    if (addr.isNotBlank()) {
                        studentAddresses.add(addr)
                    }
                } else {
                    // A single blank-name row between students is skipped without counting. Two
                    // such rows in a row end the roster; for example, names at rows 7, 8 and 10
                    // with row 11 blank give a count of 3.
                    val nextName = getSafeStringCellValue(studentsSheet.getRow(r + 1)?.getCell(3)).trim()
                    if (nextName.isBlank() || nextName == "0" || nextName == "-") {
                        break
                    }
                }
            }
            val resolvedAddress = resolveSchoolAddress(studentAddresses, schoolName)

            // Scrape InputT1 subjects (Row 1, from Column D to 120)
            val ignoredTitles = setOf("अ.न.", "अ.क्र.", "अ. नं.", "रजि. नं.", "विद्यार्थ्याचे नाव", "विशेष प्रगती", "आवड/छंद", "सुधारणा आवश्यक", "-", "एकूण", "श्रेणी", "home", "होम", "back", "परत", "विद्यार्थी माहिती")
            val subjectsScraped = mutableListOf<String>()
            val rowSub = inputT1Sheet.getRow(1)
            if (rowSub != null) {
                // Header columns are scanned from D (index 3) up to the last cell in row 1 or
                // index 119, whichever is lower. lastCellNum is one past the last used index, so
                // it works directly as an exclusive bound.
                for (col in 3 until minOf(rowSub.lastCellNum.toInt(), 120)) {
                    val subjName = getSafeStringCellValue(rowSub.getCell(col)).trim()
                    // Skips known non-subject headers and keeps the first spelling of each title,
                    // comparing case-insensitively; the list order follows column order.
                    if (subjName.isNotBlank() && ignoredTitles.none { it.equals(subjName, ignoreCase = true) } && subjName != "-") {
                        // Ensure uniqueness
                        if (!subjectsScraped.any { it.equals(subjName, ignoreCase = true) }) {
                            subjectsScraped.add(subjName)
                        }
                    }
                }
            }

            // detectedDateFormat is fixed and mirrors the pattern getSafeStringCellValue uses for
            // date cells; it is not inferred from the data.
            Result.success(
                CceWorkbookHeaderInfo(
                    schoolName = schoolName,
                    udise = udise,
                    grade = grade,
                    division = division,
                    academicYear = academicYear,
                    classTeacherName = classTeacherName,
                    resolvedSchoolAddress = resolvedAddress,
                    detectedDateFormat = "dd/MM/yyyy",
                    totalStudentRows = studentCount,
                    subjectsFoundInInputT1 = subjectsScraped
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Parses student roster from 'students' sheet
    fun parseStudentsSheet(
        inputStream: InputStream,
        pattern: NamePattern
    ): Result<List<ExcelStudentRow>> {
        // Unlike parseWorkbookHeader, this pass reads only the students sheet. It scans up to row
        // 250, so a roster longer than the header's row-200 limit can yield more rows than
        // totalStudentRows.
        return try {
            val workbook = XSSFWorkbook(inputStream)
            val studentsSheet = getSheetCaseInsensitive(workbook, "students")
                ?: throw IllegalStateException("'students' शीट सापडली नाही.")

            val studentList = mutableListOf<ExcelStudentRow>()
            var row = 7
            // row is advanced by hand in every path, either through the continue branches or at
            // the end of the loop, so the loop keeps moving forward.
            while (row <= 250) {
                val rowData = studentsSheet.getRow(row)
                // A row POI never created is skipped only if the next row exists. Otherwise the
                // scan ends, even if later rows hold students.
                if (rowData == null) {
                    // Check if it's just a blank spacer row
                    val nextRow = studentsSheet.getRow(row + 1)
                    if (nextRow != null) {
                        row++
                        continue
                    } else {
                        break
                    }
                }

                val rollNo = getSafeStringCellValue(rowData.getCell(1)).trim()
                val genRegiNo = getSafeStringCellValue(rowData.getCell(2)).trim()
                val rawFullName = getSafeStringCellValue(rowData.getCell(3)).trim()
                val mothersName = getSafeStringCellValue(rowData.getCell(4)).trim() // Col E
                val explicitFatherName = getSafeStringCellValue(rowData.getCell(5)).trim() // Col F
                val rawSex = getSafeStringCellValue(rowData.getCell(6)).trim()
                val dobStr = getSafeStringCellValue(rowData.getCell(7)).trim()

                // Allow blank names/blank rows in between as long as we continue scanning down to index 250!
                if (rawFullName.isBlank() || rawFullName == "0" || rawFullName == "-") {
                    // One blank, "0" or "-" name is tolerated when the next row has a real name;
                    // otherwise the roster ends here. This mirrors the end rule in
                    // parseWorkbookHeader.
                    val nextRowData = studentsSheet.getRow(row + 1)
                    val nextName = getSafeStringCellValue(nextRowData?.getCell(3)).trim()
                    if (nextName.isNotBlank() && nextName != "0" && nextName != "-") {
                        row++
                        continue
                    } else {
                        break // Found two consecutive blank rows, we reached the end of student roster!
                    }
                }

                // Sex decoding ('M' / 'पु' / 'boy' = Male, Others = Female)
                val sex = if (rawSex.startsWith("M", ignoreCase = true) || rawSex.startsWith("पु", ignoreCase = true) || rawSex.contains("boy", ignoreCase = true)) {
                    "M"
                } else {
                    "F"
                }

                // Decompose full name based on detected pattern or explicit Col F extraction
                val (first, father, last) = StudentMatcher.decomposeFullName(
                    rawFullName = rawFullName,
                    explicitFathersName = explicitFatherName,
                    pattern = pattern
                )

                // A blank mother-tongue cell falls back to a fixed Marathi default.
                val motherTongue = getSafeStringCellValue(rowData.getCell(8)).let { it.ifBlank { "मराठी" } }

                val address = getSafeStringCellValue(rowData.getCell(10)) // Col K

                // Health values evaluated robustly via safe double casting
                val t1W = getSafeDoubleCellValue(rowData.getCell(11))
                val t2W = getSafeDoubleCellValue(rowData.getCell(12))
                val t1H = getSafeDoubleCellValue(rowData.getCell(13))
                val t2H = getSafeDoubleCellValue(rowData.getCell(14))

                // Attendance scan pass from Col P to Col AA (mapped Jun through May)
                val attendanceMap = mutableMapOf<Int, Int>()
                // Maps the 12 attendance columns P..AA to calendar months June through May. Offset
                // 0 (column P) is month 6, offset 6 is month 12, and offset 7 wraps to month 1.
                val indexToMonth = listOf(6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5)
                for (i in 0 until 12) {
                    val col = 15 + i // Col P is index 15
                    val cellValD = getSafeDoubleCellValue(rowData.getCell(col))
                    // Fractions are truncated and missing, zero or negative values are skipped. An
                    // "AB" cell reads as -1.0, so it never appears in the map, and 20.7 is stored
                    // as 20.
                    val intVal = cellValD?.toInt() ?: 0
                    if (intVal > 0) {
                        attendanceMap[indexToMonth[i]] = intVal
                    }
                }

                // Records from columns AB to AI (index 27 to 34)
                val phoneNumber = getSafeStringCellValue(rowData.getCell(27)) // Col AB
                val aadhar = getSafeStringCellValue(rowData.getCell(30)) // Col AE
                val caste = getSafeStringCellValue(rowData.getCell(31)) // Col AF
                val birthPlace = getSafeStringCellValue(rowData.getCell(32)) // Col AG
                val studentId = getSafeStringCellValue(rowData.getCell(33)) // Col AH
                val category = getSafeStringCellValue(rowData.getCell(34)) // Col AI

                // rowIndex is the sheet row, which callers pass to parseEvaluationData. A blank
                // roll number becomes this student's position among accepted rows, so the third
                // accepted student gets "3".
                studentList.add(
                    ExcelStudentRow(
                        rowIndex = row,
                        rollNo = rollNo.ifBlank { (studentList.size + 1).toString() },
                        genRegiNo = genRegiNo,
                        rawFullName = rawFullName,
                        parsedFirstName = first,
                        parsedFathersName = father,
                        parsedSurname = last,
                        mothersName = mothersName,
                        sex = sex,
                        dob = dobStr,
                        motherTongue = motherTongue,
                        address = address,
                        phone = phoneNumber,
                        aadharNo = aadhar,
                        caste = caste,
                        birthPlace = birthPlace,
                        studentId = studentId,
                        category = category,
                        weightT1 = t1W,
                        weightT2 = t2W,
                        heightT1 = t1H,
                        heightT2 = t2H,
                        monthlyAttendance = attendanceMap
                    )
                )
                // Each accepted student advances by exactly one row; the blank-row paths above
                // advance on their own.
                row++
            }

            Result.success(studentList)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Maps Marathi tool headers to tool keys depending on the evaluation type
    private fun mapHeaderToToolKey(toolName: String, evalType: String): String? {
        // Total and grade columns, as well as blank headers, are not mark tools and return null so
        // the caller skips them.
        val clean = toolName.trim()
        if (clean == "एकूण" || clean == "श्रेणी" || clean.isBlank()) return null

        // Any evalType other than the formative key is treated as summative, with a separate and
        // smaller tool set. Checks run in order and the first substring match wins, so a header
        // containing both oral and written words maps to the oral tool.
        if (evalType == "EVAL_FORMATIVE") {
            return when {
                clean.contains("तोंडी") -> "TOOL_ORAL_WORK"
                clean.contains("प्रात्य") || clean.contains("प्रयोग") -> "TOOL_ACTIVITY"
                clean.contains("उपक्रम") || clean.contains("कृती") -> "TOOL_INITIATIVE"
                clean.contains("प्रकल्प") -> "TOOL_PROJECT"
                clean.contains("चाचणी") -> "TOOL_WRITTEN_TEST"
                clean.contains("स्वाध्याय") || clean.contains("वर्गकार्य") -> "TOOL_HOMEWORK"
                clean.contains("इतर") || clean.contains("other", ignoreCase = true) -> "TOOL_OTHER_FORMATIVE"
                else -> null
            }
        } else {
            return when {
                clean.contains("तोंडी") -> "TOOL_ORAL_EXAM"
                clean.contains("प्रात्य") || clean.contains("प्रयोग") -> "TOOL_PRACTICAL_EXAM"
                clean.contains("लेखी") -> "TOOL_WRITTEN_EXAM"
                else -> null
            }
        }
    }

    /**
     * A nondi sheet counts as tabular if row 1 begins with a serial-number or student header, or
     * if row 3 begins with roll number 1 in Latin or Devanagari digits. A missing sheet or missing
     * row 1 gives false.
     */
    private fun isTabularNondiSheet(sheet: Sheet?): Boolean {
        if (sheet == null) return false
        val r2 = sheet.getRow(1) ?: return false
        val c1 = getSafeStringCellValue(r2.getCell(0)).trim()
        val c2 = getSafeStringCellValue(r2.getCell(1)).trim()
        val isTabular = c1.contains("अ.न") || c1.contains("अ.क्र") || c2.contains("विद्यार्थी")
        
        // Fallback: scan row index 3 (Row 4) to check if first col is "1"
        val r4 = sheet.getRow(3)
        val firstRollNo = getSafeStringCellValue(r4?.getCell(0)).trim()
        // The row-3 check alone is enough, so a sheet whose header cells differ is still accepted
        // if its first data row starts at 1.
        return isTabular || firstRollNo == "1" || firstRollNo == "१"
    }

    // Parses T1 and T2 marks from InputT1/InputT2 and subject remarks from nondiT1/nondiT2
    fun parseEvaluationData(
        inputStream: InputStream,
        studentRowIndices: List<Int>,
        activeSubjects: List<Subject>
    ): Result<Map<Int, CceEvaluationBundle>> {
        // InputT1 and InputT2 are required, while both nondi sheets are optional. Without a
        // tabular nondiT1, subject remarks are skipped but marks and the general remark columns
        // are still read.
        return try {
            val workbook = XSSFWorkbook(inputStream)
            val in1Sheet = getSheetCaseInsensitive(workbook, "InputT1")
                ?: throw IllegalStateException("'InputT1' शीट सापडली नाही.")
            val in2Sheet = getSheetCaseInsensitive(workbook, "InputT2")
                ?: throw IllegalStateException("'InputT2' शीट सापडली नाही.")
            // Tabularity is judged from nondiT1 only. nondiT2 is then read with the same column
            // layout and may be absent, in which case its remarks are simply not found.
            val non1Sheet = getSheetCaseInsensitive(workbook, "nondiT1")
            val non2Sheet = getSheetCaseInsensitive(workbook, "nondiT2")

            // Step 1: Parse column headers structure
            // Row 1: Subject Titles starting at col 3 (D)
            // Row 2: Evaluation types ("आकारिक" or "संकलित")
            // Row 3: Evaluation tools
            // Row 4: Max Marks
            
            val row1Input1 = in1Sheet.getRow(1)
            val row2Input1 = in1Sheet.getRow(2)
            val row3Input1 = in1Sheet.getRow(3)
            val row4Input1 = in1Sheet.getRow(4)
            
            // T2 maximum marks come from InputT2 at the same column index as each T1 tool column,
            // so both sheets must share one column layout.
            val row4Input2 = in2Sheet.getRow(4) // T2 Max marks
            
            val ignoredTitles = setOf("अ.न.", "अ.क्र.", "अ. नं.", "रजि. नं.", "विद्यार्थ्याचे नाव", "विशेष प्रगती", "आवड/छंद", "सुधारणा आवश्यक", "-", "एकूण", "श्रेणी", "home", "होम", "back", "परत", "विद्यार्थी माहिती")

            // Lists representing the mapping of columns
            val toolColumns = mutableListOf<MappedToolColumn>()
            
            // These values carry over from column to column. A subject title or evaluation type
            // set in one header cell stays in force for the following columns until another
            // non-blank header replaces it.
            var currentSubjectName: String? = null
            var currentEvalType: String = "EVAL_FORMATIVE"
            var specialProgCol: Int? = null
            var hobbiesCol: Int? = null
            var improveCol: Int? = null

            // Scans at least up to index 114 and never past 129. For example, a row 1 ending at
            // index 99 and a row 3 ending at index 120 give a bound of 121.
            val maxColSearch = maxOf(row1Input1?.lastCellNum?.toInt() ?: 0, row3Input1?.lastCellNum?.toInt() ?: 0, 114).coerceAtMost(130)

            // Subject blocks are 12 columns wide starting at D. A fixed slot number 1 to 9 marks
            // each block's first column, and all other columns get no slot.
            for (col in 3 until maxColSearch) {
                // Mapping boxes by column blocks of 12 (D=3, E, F; P=15, Q, R; etc.)
                val fixedSlot = when (col) {
                    3 -> 1
                    15 -> 2
                    27 -> 3
                    39 -> 4
                    51 -> 5
                    63 -> 6
                    75 -> 7
                    87 -> 8
                    99 -> 9
                    else -> null
                }

                // 1. Subject Titles (Row 1) & Paired Inputs
                val t1SubjectVal = getSafeStringCellValue(row1Input1?.getCell(col)).trim()
                // A non-blank title starts a new context. The three general-remark headers record
                // their column and clear the subject, so the tool cells after them are not treated
                // as marks.
                if (t1SubjectVal.isNotBlank()) {
                    if (t1SubjectVal.contains("विशेष प्रगती")) {
                        specialProgCol = col
                        currentSubjectName = null
                    } else if (t1SubjectVal.contains("आवड") || t1SubjectVal.contains("छंद")) {
                        hobbiesCol = col
                        currentSubjectName = null
                    } else if (t1SubjectVal.contains("सुधारणा")) {
                        improveCol = col
                        currentSubjectName = null
                    } else if (t1SubjectVal != "-" && ignoredTitles.none { t1SubjectVal.equals(it, ignoreCase = true) }) {
                        // A title matching an active subject, by synonym or ignoring case, takes
                        // that subject's canonical name; otherwise the raw header text is used as
                        // the subject name.
                        val matchedSub = activeSubjects.find { 
                            SubjectMatcher.isSynonymMatch(it.name, t1SubjectVal) || it.name.equals(t1SubjectVal, ignoreCase = true)
                        }
                        currentSubjectName = matchedSub?.name ?: t1SubjectVal
                    } else {
                        // Ignored title: use the subject assigned to this fixed slot, if any
                        currentSubjectName = if (fixedSlot != null) {
                            activeSubjects.find { SubjectMatcher.getSlotForSubjectName(it.name) == fixedSlot }?.name
                        } else {
                            null
                        }
                    }
                } else if (fixedSlot != null) {
                    // A blank title at a block start sets the subject by slot only if some active
                    // subject has that slot. If none does, the previous block's subject stays
                    // current.
                    val matchedSub = activeSubjects.find { SubjectMatcher.getSlotForSubjectName(it.name) == fixedSlot }
                    if (matchedSub != null) {
                        currentSubjectName = matchedSub.name
                    }
                }

                // 3. Evaluation Type (Row 2)
                val t1EvalTypeVal = getSafeStringCellValue(row2Input1?.getCell(col)).trim()
                // Unrecognised evaluation-type text leaves the previous type in force, as does a
                // blank cell.
                if (t1EvalTypeVal.isNotBlank()) {
                    if (t1EvalTypeVal.contains("आकारिक")) {
                        currentEvalType = "EVAL_FORMATIVE"
                    } else if (t1EvalTypeVal.contains("संकलित")) {
                        currentEvalType = "EVAL_SUMMATIVE"
                    }
                }

                // 4. Evaluation Tool (Row 3)
                val t1ToolVal = getSafeStringCellValue(row3Input1?.getCell(col)).trim()
                // A tool column is kept only when a subject is in scope and the header maps to a
                // tool key. Columns under a general-remark header never produce marks because the
                // subject was cleared there.
                if (t1ToolVal.isNotBlank() && currentSubjectName != null) {
                    val toolKey = mapHeaderToToolKey(t1ToolVal, currentEvalType)
                    if (toolKey != null) {
                        // Zero, negative (such as an "AB" cell read as -1.0), missing or
                        // non-numeric maximums become null, so a zero never reaches any later
                        // division by the maximum.
                        val maxT1 = getSafeDoubleCellValue(row4Input1?.getCell(col))?.let { if (it > 0) it else null }
                        val maxT2 = getSafeDoubleCellValue(row4Input2?.getCell(col))?.let { if (it > 0) it else null }
                        toolColumns.add(
                            MappedToolColumn(
                                colIdx = col,
                                subjectName = currentSubjectName,
                                evalType = currentEvalType,
                                evalTool = toolKey,
                                maxMarksT1 = maxT1,
                                maxMarksT2 = maxT2
                            )
                        )
                    }
                }
            }

            // Subject name to start column in the nondi sheets
            val subjectNondiColsMapped = mutableMapOf<String, Int>()

            // Nondi columns are mapped only for tabular sheets, and each subject uses two adjacent
            // columns: startCol and startCol + 1.
            val isTabularNondi = isTabularNondiSheet(non1Sheet)
            if (isTabularNondi) {
                // Fixed nondi slot start columns: 1→3, 2→5, 3→7, 4→9, 5→11, 6→13, 7→15, 8→17, 9→19
                val nondiRow1 = non1Sheet?.getRow(1)
                // Slot n starts at column 1 + 2n, so slot 4 starts at column 9 and covers columns
                // 9 and 10.
                val slots = listOf(1 to 3, 2 to 5, 3 to 7, 4 to 9, 5 to 11, 6 to 13, 7 to 15, 8 to 17, 9 to 19)
                for ((slotIdx, startCol) in slots) {
                    val nondiTitle = getSafeStringCellValue(nondiRow1?.getCell(startCol)).trim()
                    
                    // Find corresponding title from InputT1 row 1 at matching slot start col
                    val matchingCol = when (slotIdx) {
                        1 -> 3
                        2 -> 15
                        3 -> 27
                        4 -> 39
                        5 -> 51
                        6 -> 63
                        7 -> 75
                        8 -> 87
                        9 -> 99
                        else -> null
                    }
                    val theorySubject = if (matchingCol != null) {
                        getSafeStringCellValue(row1Input1?.getCell(matchingCol)).trim()
                    } else ""
                    
                    // An active subject assigned to the slot takes the column regardless of the
                    // header text. Otherwise the nondi header is preferred, and then the InputT1
                    // title at that slot's block start. A later slot resolving to the same name
                    // overwrites the earlier column.
                    val matchedSlotSubject = activeSubjects.find { SubjectMatcher.getSlotForSubjectName(it.name) == slotIdx }
                    if (matchedSlotSubject != null) {
                        subjectNondiColsMapped[matchedSlotSubject.name] = startCol
                    } else {
                        val effectiveTitle = when {
                            nondiTitle.isNotBlank() && nondiTitle != "-" -> nondiTitle
                            theorySubject.isNotBlank() && theorySubject != "-" -> theorySubject
                            else -> null
                        }
                        if (effectiveTitle != null) {
                            val matchedName = activeSubjects.find { SubjectMatcher.isSynonymMatch(it.name, effectiveTitle) }?.name ?: effectiveTitle
                            subjectNondiColsMapped[matchedName] = startCol
                        }
                    }
                }
                
                // Also scan for any additional columns starting at Col V (index 21) until end
                if (nondiRow1 != null) {
                    // Extra subjects are searched from column 21 up to the row's end, capped at
                    // index 99. A name already mapped keeps its first column.
                    for (col in 21 until minOf(nondiRow1.lastCellNum.toInt(), 100)) {
                        val name = getSafeStringCellValue(nondiRow1.getCell(col)).trim()
                        if (name.isNotBlank() && name != "-" && ignoredTitles.none { it.equals(name, ignoreCase = true) }) {
                            val matchedName = activeSubjects.find { 
                                SubjectMatcher.isSynonymMatch(it.name, name) || it.name.equals(name, ignoreCase = true) 
                            }?.name ?: name
                            // Unlike the fixed slots above, extra columns never replace an
                            // existing mapping.
                            if (!subjectNondiColsMapped.containsKey(matchedName)) {
                                subjectNondiColsMapped[matchedName] = col
                            }
                        }
                    }
                }
            }

            // Now extract student evaluation scores row by row
            val bundles = mutableMapOf<Int, CceEvaluationBundle>()
            for ((loopIdx, excelRow) in studentRowIndices.withIndex()) {
                // Input rows are chosen by position in studentRowIndices, not by the roster row.
                // The third index (loopIdx 2) reads row 7 of InputT1 and InputT2 and row 5 of the
                // nondi sheets, so all sheets must list students in the same order without gaps.
                val rowInput = 5 + loopIdx // Evaluation score rows start at index 5 in Input sheets

                val rowT1 = in1Sheet.getRow(rowInput)
                val rowT2 = in2Sheet.getRow(rowInput)
                
                val studentMarks = mutableListOf<ExcelMarkEntry>()
                val studentRemarks = mutableListOf<ExcelRemarkEntry>()

                // Collection 1: Marks scaling
                for (tc in toolColumns) {
                    // Read Semester 1
                    val rawV1 = rowT1?.let { row ->
                        getSafeDoubleCellValue(row.getCell(tc.colIdx))
                    }
                    // Only empty or non-numeric cells are skipped. An absence marker is stored as
                    // a mark of -1.0, and a base+grace formula is stored as its base.
                    if (rawV1 != null) {
                        studentMarks.add(
                            ExcelMarkEntry(
                                subjectName = tc.subjectName,
                                evalType = tc.evalType,
                                evalTool = tc.evalTool,
                                semester = "SEMESTER_1",
                                marks = rawV1,
                                maxMarks = tc.maxMarksT1
                            )
                        )
                    }

                    // Read Semester 2
                    val rawV2 = rowT2?.let { row ->
                        getSafeDoubleCellValue(row.getCell(tc.colIdx))
                    }
                    if (rawV2 != null) {
                        studentMarks.add(
                            ExcelMarkEntry(
                                subjectName = tc.subjectName,
                                evalType = tc.evalType,
                                evalTool = tc.evalTool,
                                semester = "SEMESTER_2",
                                marks = rawV2,
                                maxMarks = tc.maxMarksT2
                            )
                        )
                    }
                }

                // Collection 2: Non-Cognitive Subject Remarks extract
                if (isTabularNondi) {
                    // Nondi student rows start two rows earlier than Input rows because their
                    // header block is shorter.
                    val nr1 = non1Sheet?.getRow(3 + loopIdx) // nondiT1 student rows start at index 3
                    val nr2 = non2Sheet?.getRow(3 + loopIdx) // nondiT2 student rows start at index 3

                    // Each subject yields up to four remarks: record 1 and record 2 for each
                    // semester, taken from startCol and startCol + 1. Blank cells add nothing.
                    for ((subjName, startCol) in subjectNondiColsMapped) {
                        val r1c1 = getSafeStringCellValue(nr1?.getCell(startCol))
                        val r1c2 = getSafeStringCellValue(nr1?.getCell(startCol + 1))
                        
                        // Remark text is stored as read from getSafeStringCellValue, trimmed only
                        // if the cell held text.
                        if (r1c1.isNotBlank()) {
                            studentRemarks.add(
                                ExcelRemarkEntry(
                                    subjectName = subjName,
                                    subjectType = "SUBJECT",
                                    semester = "SEMESTER_1",
                                    recordIndex = 1,
                                    text = r1c1
                                )
                            )
                        }
                        if (r1c2.isNotBlank()) {
                            studentRemarks.add(
                                ExcelRemarkEntry(
                                    subjectName = subjName,
                                    subjectType = "SUBJECT",
                                    semester = "SEMESTER_1",
                                    recordIndex = 2,
                                    text = r1c2
                                )
                            )
                        }

                        val r2c1 = getSafeStringCellValue(nr2?.getCell(startCol))
                        val r2c2 = getSafeStringCellValue(nr2?.getCell(startCol + 1))

                        if (r2c1.isNotBlank()) {
                            studentRemarks.add(
                                ExcelRemarkEntry(
                                    subjectName = subjName,
                                    subjectType = "SUBJECT",
                                    semester = "SEMESTER_2",
                                    recordIndex = 1,
                                    text = r2c1
                                )
                            )
                        }
                        if (r2c2.isNotBlank()) {
                            studentRemarks.add(
                                ExcelRemarkEntry(
                                    subjectName = subjName,
                                    subjectType = "SUBJECT",
                                    semester = "SEMESTER_2",
                                    recordIndex = 2,
                                    text = r2c2
                                )
                            )
                        }
                    }
                }

                // Special progresses
                specialProgCol?.let { col ->
                    val prog1 = getSafeStringCellValue(rowT1?.getCell(col))
                    val prog2 = getSafeStringCellValue(rowT2?.getCell(col))

                    // The general remark columns are located from InputT1's header and reused for
                    // InputT2 rows, with a blank subject name and recordIndex 1 for both
                    // semesters.
                    if (prog1.isNotBlank()) {
                        studentRemarks.add(
                            ExcelRemarkEntry(
                                subjectName = "",
                                subjectType = "SPECIAL_PROGRESS",
                                semester = "SEMESTER_1",
                                recordIndex = 1,
                                text = prog1
                            )
                        )
                    }
                    if (prog2.isNotBlank()) {
                        studentRemarks.add(
                            ExcelRemarkEntry(
                                subjectName = "",
                                subjectType = "SPECIAL_PROGRESS",
                                semester = "SEMESTER_2",
                                recordIndex = 1,
                                text = prog2
                            )
                        )
                    }
                }

                // Hobbies
                hobbiesCol?.let { col ->
                    val hb1 = getSafeStringCellValue(rowT1?.getCell(col))
                    val hb2 = getSafeStringCellValue(rowT2?.getCell(col))

                    if (hb1.isNotBlank()) {
                        studentRemarks.add(
                            ExcelRemarkEntry(
                                subjectName = "",
                                subjectType = "HOBBIES",
                                semester = "SEMESTER_1",
                                recordIndex = 1,
                                text = hb1
                            )
                        )
                    }
                    if (hb2.isNotBlank()) {
                        studentRemarks.add(
                            ExcelRemarkEntry(
                                subjectName = "",
                                subjectType = "HOBBIES",
                                semester = "SEMESTER_2",
                                recordIndex = 1,
                                text = hb2
                            )
                        )
                    }
                }

                // Improvements
                improveCol?.let { col ->
                    val imp1 = getSafeStringCellValue(rowT1?.getCell(col))
                    val imp2 = getSafeStringCellValue(rowT2?.getCell(col))

                    if (imp1.isNotBlank()) {
                        studentRemarks.add(
                            ExcelRemarkEntry(
                                subjectName = "",
                                subjectType = "IMPROVEMENTS",
                                semester = "SEMESTER_1",
                                recordIndex = 1,
                                text = imp1
                            )
                        )
                    }
                    if (imp2.isNotBlank()) {
                        studentRemarks.add(
                            ExcelRemarkEntry(
                                subjectName = "",
                                subjectType = "IMPROVEMENTS",
                                semester = "SEMESTER_2",
                                recordIndex = 1,
                                text = imp2
                            )
                        )
                    }
                }

                // Bundles are keyed by the roster row, so a repeated index in studentRowIndices
                // would overwrite the earlier bundle.
                bundles[excelRow] = CceEvaluationBundle(
                    studentRowIndex = excelRow,
                    marks = studentMarks,
                    remarks = studentRemarks
                )
            }

            // Each requested index gets a bundle, even if it holds no marks or remarks.
            Result.success(bundles)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * One entry per mark column found in the header scan, carrying the subject, evaluation type
     * and tool it belongs to. The T1 and T2 maximums are nullable and null when missing or not
     * positive.
     */
    private data class MappedToolColumn(
        val colIdx: Int,
        val subjectName: String,
        val evalType: String,
        val evalTool: String,
        val maxMarksT1: Double?,
        val maxMarksT2: Double?
    )
}
