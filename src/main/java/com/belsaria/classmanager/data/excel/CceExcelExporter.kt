/*
 * Fills a CCE Excel template with one class's student details, semester marks and subject remarks
 * using Apache POI, and produces one xlsx file for every group of up to 50 students.
 * exportAllParts sorts and chunks the students, then calls exportSinglePart once per chunk and
 * rescales that part's step names onto a shared progress range. exportSinglePart parses the
 * template afresh for each part and fills the students sheet. It then assigns subjects to nine
 * fixed column slots and writes their titles, and passes that slot map and its per-student lookup
 * maps to fillSemesterMarks and fillSubjectRemarks once for each semester. The saved bytes then go
 * through stripCalcChain, which rewrites the ZIP without the calculation chain part, after formula
 * recalculation has been forced.
 */
package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.domain.AnnualSubjectScore
import com.belsaria.classmanager.domain.GraceMarksEngine
import com.belsaria.classmanager.domain.StudentGraceResult
import com.belsaria.classmanager.util.CceLogicRules
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Holds no mutable state: every call builds its own workbook, lookup maps and slot map, so parts
 * and calls never share cells or data.
 */
object CceExcelExporter {
    
    /**
     * Row capacity of one part. exportAllParts chunks by it, and each sheet writer stops after
     * this many students. For example, 120 students give parts of 50, 50 and 20.
     */
    private const val MAX_STUDENTS_PER_PART = 50

    /**
     * Returns the template's existing cell so its style and number format are kept, and creates a
     * cell only where the template row has none at that index.
     */
    private fun getOrCreateCell(row: Row, colIdx: Int): Cell {
        return row.getCell(colIdx) ?: row.createCell(colIdx)
    }

    // Template columns and matching rules of one subject slot
    private data class SubjectSlotDef(
        val slotNumber: Int,
        val titleCol: Int,
        val formativeStartCol: Int,
        val summativeStartCol: Int?,
        val nondiCol: Int,
        val defaultTitle: String,
        val isApplicableForGrade: (Int) -> Boolean,
        val matches: (Subject, Int) -> Boolean
    )

    /**
     * Builds the nine slot definitions. The grade changes only the default titles of slots 5, 6
     * and 8 and the applicability of slots 2 and 6; column positions are fixed. Titles sit 12
     * columns apart. Formative tools fill the seven columns from formativeStartCol, and summative
     * tools fill the three from summativeStartCol. nondiCol steps by 2 because fillSubjectRemarks
     * writes nondiCol and nondiCol + 1. Every matches lambda looks only at the subject name
     * through SubjectMatcher.getSlotForSubjectName.
     */
    private fun getSubjectSlots(grade: Int): List<SubjectSlotDef> {
        /**
         * Order matters: exportSinglePart fills slots in this list order, so earlier slots get
         * first pick of leftover subjects and write their headers first.
         */
        return listOf(
            SubjectSlotDef(
                slotNumber = 1,
                titleCol = 3, // D
                formativeStartCol = 3, // D
                summativeStartCol = 11, // L
                nondiCol = 3, // D
                defaultTitle = "मराठी",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 1 }
            ),
            SubjectSlotDef(
                slotNumber = 2,
                titleCol = 15, // P
                formativeStartCol = 15, // P
                summativeStartCol = 23, // X
                nondiCol = 5, // F
                defaultTitle = "हिंदी",
                isApplicableForGrade = { grade -> SubjectMatcher.isSlotApplicableForGrade(2, grade) },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 2 }
            ),
            SubjectSlotDef(
                slotNumber = 3,
                titleCol = 27, // AB
                formativeStartCol = 27, // AB
                summativeStartCol = 35, // AJ
                nondiCol = 7, // H
                defaultTitle = "इंग्रजी",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 3 }
            ),
            SubjectSlotDef(
                slotNumber = 4,
                titleCol = 39, // AN
                formativeStartCol = 39, // AN
                summativeStartCol = 47, // AV
                nondiCol = 9, // J
                defaultTitle = "गणित",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 4 }
            ),
            SubjectSlotDef(
                slotNumber = 5,
                titleCol = 51, // AZ
                formativeStartCol = 51, // AZ
                summativeStartCol = 59, // BH
                nondiCol = 11, // L
                defaultTitle = if (grade <= 5) "परिसर अभ्यास" else "सामान्य विज्ञान",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 5 }
            ),
            SubjectSlotDef(
                slotNumber = 6,
                titleCol = 63, // BL
                formativeStartCol = 63, // BL
                summativeStartCol = 71, // BT
                nondiCol = 13, // N
                defaultTitle = if (grade >= 6) "सामाजिक शास्त्रे" else "परिसर अभ्यास २",
                isApplicableForGrade = { grade -> SubjectMatcher.isSlotApplicableForGrade(6, grade) },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 6 }
            ),
            SubjectSlotDef(
                slotNumber = 7,
                titleCol = 75, // BX
                formativeStartCol = 75, // BX
                summativeStartCol = 83, // CF
                nondiCol = 15, // P
                defaultTitle = "कला",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 7 }
            ),
            SubjectSlotDef(
                slotNumber = 8,
                titleCol = 87, // CJ
                formativeStartCol = 87, // CJ
                summativeStartCol = 95, // CR
                nondiCol = 17, // R
                defaultTitle = if (grade <= 5) "कार्यशिक्षण" else "व्यावसायिक शिक्षण",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 8 }
            ),
            SubjectSlotDef(
                slotNumber = 9,
                titleCol = 99, // CV
                formativeStartCol = 99, // CV
                summativeStartCol = 107, // DD
                nondiCol = 19, // T
                defaultTitle = "शारीरिक शिक्षण",
                isApplicableForGrade = { true },
                matches = { subj, slot -> SubjectMatcher.getSlotForSubjectName(subj.name) == 9 }
            )
        )
    }

    // Is Formative Tool matched?
    private fun matchFormativeTool(toolIdx: Int, test: Test): Boolean {
        // Lowercased copy for the free-text checks; exact enum codes are compared against the
        // original evalTool.
        val tool = test.evalTool.lowercase()
        // A test counts as formative by its enum code or by Marathi or English text in evalType.
        // Any other test never reaches a formative column, whatever its tool.
        val isFormative = test.evalType == "EVAL_FORMATIVE" || 
                          test.evalType.contains("आकारिक", ignoreCase = true) || 
                          test.evalType.contains("formative", ignoreCase = true)
        if (!isFormative) return false
        // toolIdx is the column offset from formativeStartCol. Checks are independent per index,
        // so one test whose tool text fits several rules, e.g. "oral project", is listed under
        // indexes 0 and 3. An index outside 0..6 returns false.
        return when (toolIdx) {
            // Free text containing "oral" counts only when it lacks "exam", so oral-exam text
            // stays out of this column.
            0 -> test.evalTool == "TOOL_ORAL_WORK" || tool == "tool_oral_work" || tool.contains("तोंडी") || (tool.contains("oral") && !tool.contains("exam"))
            // Practical exam codes are accepted here as well, so a formative test that carries
            // them lands in column offset 1.
            1 -> test.evalTool == "TOOL_ACTIVITY" || test.evalTool == "TOOL_PRACTICAL_EXAM" || test.evalTool == "TOOL_PRACTICAL_ANNUAL" || 
                 tool == "tool_activity" || tool.contains("प्रात्य") || tool.contains("प्रयोग") || tool.contains("practical") || tool.contains("experiment")
            2 -> test.evalTool == "TOOL_INITIATIVE" || tool == "tool_initiative" || tool.contains("उपक्रम") || tool.contains("initiative")
            3 -> test.evalTool == "TOOL_PROJECT" || tool == "tool_project" || tool.contains("प्रकल्प") || tool.contains("project")
            // Text containing "test" is accepted unless it also contains "written". For example,
            // "unit test" matches, but "written test" matches only through the exact code checks.
            4 -> test.evalTool == "TOOL_WRITTEN_TEST" || test.evalTool == "TOOL_UNIT_TEST_PRACTICE" || 
                 tool == "tool_written_test" || tool.contains("चाचणी") || (tool.contains("test") && !tool.contains("written"))
            5 -> test.evalTool == "TOOL_HOMEWORK" || test.evalTool == "TOOL_ASSIGNMENT_ANNUAL" || 
                 tool == "tool_homework" || tool.contains("स्वाध्याय") || tool.contains("गृहपाठ") || tool.contains("homework") || tool.contains("assignment")
            // Checked as a plain substring, so any tool text containing "other" falls into offset
            // 6, in addition to any other index it matches.
            6 -> test.evalTool == "TOOL_OTHER_FORMATIVE" || tool == "tool_other_formative" || tool.contains("इतर") || tool.contains("other")
            else -> false
        }
    }

    // Is Summative Tool matched?
    private fun matchSummativeTool(toolIdx: Int, test: Test): Boolean {
        // Same split as in matchFormativeTool: codes against the original text, substrings against
        // the lowercased copy.
        val tool = test.evalTool.lowercase()
        // Only summative tests can match; formative tests always return false here.
        val isSummative = test.evalType == "EVAL_SUMMATIVE" || 
                          test.evalType.contains("संकलित", ignoreCase = true) || 
                          test.evalType.contains("summative", ignoreCase = true)
        if (!isSummative) return false
        // toolIdx is the offset from summativeStartCol: 0 oral, 1 practical, 2 written. Indexes
        // above 2 return false.
        return when (toolIdx) {
            // Oral counts only up to 10 max marks. For example, an oral exam out of 20 fails here
            // and falls to index 2 through the max-marks rule, so it is written in the written
            // column.
            0 -> (test.evalTool == "TOOL_ORAL_EXAM" || tool == "tool_oral_exam" || tool.contains("तोंडी")) && test.maxMarks <= 10.0
            // A practical test is excluded from index 2 through the recursive call below, so a
            // practical exam out of 50 appears only at offset 1.
            1 -> test.evalTool == "TOOL_PRACTICAL_EXAM" || test.evalTool == "TOOL_PRACTICAL_ANNUAL" || tool == "tool_practical_exam" || tool.contains("प्रात्य")
            // Any summative test above 10 marks that is not a practical exam counts as
            // written.
            2 -> test.evalTool == "TOOL_WRITTEN_EXAM" || tool == "tool_written_exam" || tool.contains("लेखी") || (test.maxMarks > 10.0 && !matchSummativeTool(1, test))
            else -> false
        }
    }

    /**
     * Joins the non-blank name parts with single spaces. With surname "Patil", first name "Ravi"
     * and father "Suresh", surnameFirst gives "Patil Ravi Suresh", and otherwise "Ravi Suresh
     * Patil". Used by all three sheet writers. The grace calculation always uses the
     * first-name-first form.
     */
    fun formatStudentName(student: Student, surnameFirst: Boolean): String {
        val sb = StringBuilder()
        if (surnameFirst) {
            if (!student.surname.isNullOrBlank()) sb.append(student.surname).append(" ")
            sb.append(student.firstName)
            if (!student.fathersName.isNullOrBlank()) sb.append(" ").append(student.fathersName)
        } else {
            sb.append(student.firstName)
            if (!student.fathersName.isNullOrBlank()) sb.append(" ").append(student.fathersName)
            if (!student.surname.isNullOrBlank()) sb.append(" ").append(student.surname)
        }
        // trim removes the leading or trailing space left when firstName is empty or only some
        // parts are present.
        return sb.toString().trim()
    }

    // Partition & split students into chunks of max 50 students
    fun exportAllParts(
        templateBytes: ByteArray,
        school: School,
        classEntity: Class,
        subjects: List<Subject>,
        allStudents: List<Student>,
        tests: List<Test>,
        testMarks: List<TestMarks>,
        attendance: List<AttendanceRecord>,
        healthRecords: List<HealthRecord>,
        anecdotalRecords: List<AnecdotalRecord>,
        surnameFirst: Boolean = false,
        customSlotMapping: Map<Long, Int> = emptyMap(),
        onProgress: ((Float, String) -> Unit)? = null
    ): List<CceExportPart> {
        // Sorts with the comparator before chunking, so each part covers a contiguous run of that
        // order, and roll ranges in names follow it.
        val sortedStudents = allStudents.sortedWith(CceExcelExporterExportAllPartsInlinedSortedByClosure())
        // chunked never yields an empty chunk; only the last chunk can be shorter than 50.
        val chunked = sortedStudents.chunked(MAX_STUDENTS_PER_PART)
        // Kept at least 1 so the progress division never divides by zero. With no students the
        // loop does not run, the list stays empty, and only COMPLETE is reported.
        val totalParts = if (chunked.isEmpty()) 1 else chunked.size
        
        val partList = mutableListOf<CceExportPart>()
        for ((index, chunk) in chunked.withIndex()) {
            val partNum = index + 1
            // Parts share the 0.50–0.95 band equally. For example, with 3 parts, index 1 starts at
            // 0.50 + (1/3) × 0.45 = 0.65 and spans 0.15, so its FINALIZING step reports 0.65 +
            // 0.15 × 0.95 ≈ 0.7925.
            val startProgress = 0.50f + (index.toFloat() / totalParts.toFloat()) * 0.45f
            val partSpan = 0.45f / totalParts
            
            // Roll numbers are taken as text from the first and last student in sorted order; they
            // feed both the label and the file name.
            val firstRoll = chunk.firstOrNull()?.rollNo ?: "1"
            val lastRoll = chunk.lastOrNull()?.rollNo ?: chunk.size.toString()
            // Marathi label giving the roll range and the student count of this part.
            val description = "रोल $firstRoll ते $lastRoll (${chunk.size} विद्यार्थी)"
            
            // Format file name
            val gradeStr = when (classEntity.grade) {
                // English ordinal for the file name. Grades outside 1–8 just get "th", e.g. 9
                // becomes "9th".
                1 -> "1st"
                2 -> "2nd"
                3 -> "3rd"
                4 -> "4th"
                5 -> "5th"
                6 -> "6th"
                7 -> "7th"
                8 -> "8th"
                else -> "${classEntity.grade}th"
            }
            // Spaces become underscores, and slashes in the year become dashes, so the name has no
            // path separators. For example, grade 5, division "A", rolls 1–50 and part 1 give
            // CCE_5th_A_Part1_(Roll_1-50)_ followed by the cleaned year and .xlsx.
            val divClean = classEntity.name.replace(" ", "_")
            val yearClean = classEntity.academicYear.replace("/", "-").replace(" ", "_")
            val suggestedName = "CCE_${gradeStr}_${divClean}_Part${partNum}_(Roll_$firstRoll-$lastRoll)_$yearClean.xlsx"
            
            // Generate this part, mapping its steps onto the overall progress
            val partBytes = exportSinglePart(
                templateBytes = templateBytes,
                school = school,
                classEntity = classEntity,
                subjects = subjects,
                partStudents = chunk,
                tests = tests,
                testMarks = testMarks,
                attendance = attendance,
                healthRecords = healthRecords,
                anecdotalRecords = anecdotalRecords,
                surnameFirst = surnameFirst,
                customSlotMapping = customSlotMapping,
                onPartProgress = { step ->
                    val dynamicProgress = when (step) {
                        "WRITING_STUDENTS" -> startProgress + partSpan * 0.10f
                        "WRITING_MARKS_T1" -> startProgress + partSpan * 0.35f
                        "WRITING_MARKS_T2" -> startProgress + partSpan * 0.65f
                        "WRITING_RECORDS" -> startProgress + partSpan * 0.85f
                        "FINALIZING" -> startProgress + partSpan * 0.95f
                        else -> startProgress
                    }
                    onProgress?.invoke(dynamicProgress, step)
                }
            )
            
            // The chunk is stored with its bytes so callers can tell which students each file
            // holds.
            partList.add(CceExportPart(partNum, totalParts, suggestedName, description, chunk, partBytes))
        }
        // Sent once after every part has been built, and also when no parts were built.
        onProgress?.invoke(1.0f, "COMPLETE")
        return partList
    }

    // Generates a single Excel part for a specific list of students
    fun exportSinglePart(
        templateBytes: ByteArray,
        school: School,
        classEntity: Class,
        subjects: List<Subject>,
        partStudents: List<Student>,
        tests: List<Test>,
        testMarks: List<TestMarks>,
        attendance: List<AttendanceRecord>,
        healthRecords: List<HealthRecord>,
        anecdotalRecords: List<AnecdotalRecord>,
        surnameFirst: Boolean = false,
        customSlotMapping: Map<Long, Int> = emptyMap(),
        onPartProgress: ((String) -> Unit)? = null
    ): ByteArray {
        // Parses the template bytes anew on each call, so every part starts from the untouched
        // template.
        val wb = XSSFWorkbook(ByteArrayInputStream(templateBytes))
        try {
            // Any of these sheets may be absent. getSheet then gives null, and each later step
            // skips that sheet instead of failing.
            val studSheet = wb.getSheet("students")
            val inputT1Sheet = wb.getSheet("InputT1")
            val inputT2Sheet = wb.getSheet("InputT2")
            val nondiT1Sheet = wb.getSheet("nondiT1")
            val nondiT2Sheet = wb.getSheet("nondiT2")

            // 1. Index lookups for fast access
            val marksMapTestStudent = testMarks.groupBy { Pair(it.testId, it.studentId) }
            // Grouped once per part so the per-student loops look records up by id instead of
            // scanning the full lists. Marks are keyed by the pair (testId, studentId).
            val healthMapStudent = healthRecords.groupBy { it.studentId }
            val anecdotesMapStudent = anecdotalRecords.groupBy { it.studentId }
            val attendanceMapStudent = attendance.groupBy { it.studentId }

            // 2. Fill the students sheet with this part's data
            if (onPartProgress != null) onPartProgress("WRITING_STUDENTS")
            // Without a students sheet, both the header and the student rows are skipped, while
            // marks and remarks are still written.
            if (studSheet != null) {
                // Header row 1 takes the school name in G, the grade in S and the division in
                // column index 24 (Y).
                val metaRow1 = studSheet.getRow(1) ?: studSheet.createRow(1)
                
                // Header values for this part
                getOrCreateCell(metaRow1, 6).setCellValue(school.name) // G
                
                // Grade name in Marathi, e.g. "पहिली"
                val gradeStr = when (classEntity.grade) {
                    // Marathi ordinal names for grades 1–8; other grades are written as the number
                    // followed by a suffix.
                    1 -> "पहिली"
                    2 -> "दुसरी"
                    3 -> "तिसरी"
                    4 -> "चौथी"
                    5 -> "पाचवी"
                    6 -> "सहावी"
                    7 -> "सातवी"
                    8 -> "आठवी"
                    else -> "${classEntity.grade} वी"
                }
                getOrCreateCell(metaRow1, 18).setCellValue(gradeStr) // S
                // A blank division name is written as "-".
                val divClean = if (classEntity.name.isNotBlank()) classEntity.name else "-"
                getOrCreateCell(metaRow1, 24).setCellValue(divClean)

                // Row 3 takes the academic year, the class teacher (empty when null) and the UDISE
                // code.
                val metaRow3 = studSheet.getRow(3) ?: studSheet.createRow(3)
                getOrCreateCell(metaRow3, 3).setCellValue(classEntity.academicYear) // D
                getOrCreateCell(metaRow3, 6).setCellValue(classEntity.classTeacherName ?: "") // G
                getOrCreateCell(metaRow3, 21).setCellValue(school.udise) // V

                // Student start loops rows 7 onwards
                for ((sIdx, student) in partStudents.withIndex()) {
                    // Guards direct callers that pass more than 50 students; zero-based rows 7 to
                    // 56 hold one student each.
                    if (sIdx >= MAX_STUDENTS_PER_PART) break
                    val r = 7 + sIdx
                    val sRow = studSheet.getRow(r) ?: studSheet.createRow(r)
                    
                    // A numeric roll is written as a number. A non-numeric roll falls back to the
                    // position in the part, e.g. roll "12A" in the third row is written as 3.
                    getOrCreateCell(sRow, 1).setCellValue(student.rollNo.toDoubleOrNull() ?: (sIdx + 1).toDouble()) // B 'रोल क्र.'
                    
                    // The GR number is written as a number when it parses, so the template can
                    // treat it numerically, and as text otherwise.
                    val grDouble = student.genRegiNo.toDoubleOrNull()
                    if (grDouble != null) {
                        getOrCreateCell(sRow, 2).setCellValue(grDouble) // C
                    } else {
                        getOrCreateCell(sRow, 2).setCellValue(student.genRegiNo) // C
                    }

                    val nameStr = formatStudentName(student, surnameFirst)
                    getOrCreateCell(sRow, 3).setCellValue(nameStr) // D
                    
                    getOrCreateCell(sRow, 4).setCellValue(student.mothersName ?: "") // E
                    getOrCreateCell(sRow, 5).setCellValue(student.fathersName ?: "") // F
                    
                    // Gender verification
                    val isFemale = student.sex.equals("F", ignoreCase = true) || student.sex.contains("स्त्री") || student.sex.contains("female", ignoreCase = true)
                    // Anything not recognised as female, including a blank value, is written as M.
                    val genderStr = if (isFemale) "F" else "M"
                    getOrCreateCell(sRow, 6).setCellValue(genderStr) // G
                    
                    getOrCreateCell(sRow, 7).setCellValue(student.dob ?: "") // H
                    
                    // I: मातृभाषा – Mother tongue
                    val motherTongueStr = if (student.motherTongue.isNotBlank()) student.motherTongue else "मराठी"
                    // A blank mother tongue defaults to Marathi.
                    getOrCreateCell(sRow, 8).setCellValue(motherTongueStr)
                    
                    // The medium column always gets the same constant value.
                    getOrCreateCell(sRow, 9).setCellValue("मराठी") // J माध्यम
                    
                    // Uses birthPlace when the address is blank.
                    val address = if (student.address.isNotBlank()) student.address else student.birthPlace
                    getOrCreateCell(sRow, 10).setCellValue(address) // K
                    
                    // Write Health
                    val studHealthRecords = healthMapStudent[student.id] ?: emptyList()
                    // Health records are matched by substring of parameterName. The first two
                    // weights, in list order, go to L and M, and the first two heights go to N and
                    // O.
                    val weights = studHealthRecords.filter { it.parameterName.contains("weight", ignoreCase = true) }
                    val heights = studHealthRecords.filter { it.parameterName.contains("height", ignoreCase = true) }
                    
                    // Values that do not parse as numbers are skipped, which leaves the template
                    // cell unchanged.
                    weights.getOrNull(0)?.parameterValue?.toDoubleOrNull()?.let { getOrCreateCell(sRow, 11).setCellValue(it) } // L
                    weights.getOrNull(1)?.parameterValue?.toDoubleOrNull()?.let { getOrCreateCell(sRow, 12).setCellValue(it) } // M
                    heights.getOrNull(0)?.parameterValue?.toDoubleOrNull()?.let { getOrCreateCell(sRow, 13).setCellValue(it) } // N
                    heights.getOrNull(1)?.parameterValue?.toDoubleOrNull()?.let { getOrCreateCell(sRow, 14).setCellValue(it) } // O

                    // Attendance months
                    val studAtt = attendanceMapStudent[student.id] ?: emptyList()
                    // The attendance columns follow the academic year from June (P) to May (AA).
                    val monthCols = listOf(
                        "06" to 15, // P
                        "07" to 16, // Q
                        "08" to 17, // R
                        "09" to 18, // S
                        "10" to 19, // T
                        "11" to 20, // U
                        "12" to 21, // V
                        "01" to 22, // W
                        "02" to 23, // X
                        "03" to 24, // Y
                        "04" to 25, // Z
                        "05" to 26  // AA
                    )
                    for ((mKey, colIdx) in monthCols) {
                        // Counts present days by characters 5–6 of the date text, which is the
                        // month in a year-month-day form, e.g. "07" goes to column Q. Records from
                        // any year with that month are added together, and dates shorter than 7
                        // characters are ignored.
                        val presentCount = studAtt.count { it.date.length >= 7 && it.date.substring(5, 7) == mKey && (it.status.equals("PRESENT", true) || it.status.equals("P", true) || it.status.contains("उपस्थित")) }
                        // A month with no present days leaves the cell blank rather than writing
                        // 0.
                        if (presentCount > 0) {
                            getOrCreateCell(sRow, colIdx).setCellValue(presentCount.toDouble())
                        }
                    }

                    // Parent mobile / contact
                    val contactPart = if (student.fathersContact.isBlank()) student.mothersContact ?: "" else student.fathersContact
                    if (contactPart.isNotBlank()) {
                        getOrCreateCell(sRow, 27).setCellValue(contactPart) // AB
                    }
                    val aadhaar = student.adharNo ?: ""
                    if (aadhaar.isNotBlank()) {
                        getOrCreateCell(sRow, 30).setCellValue(aadhaar) // AE
                    }
                    // Caste falls back to religion when caste is blank; an empty result writes
                    // nothing.
                    val castePart = if (student.caste.isBlank()) student.religion else student.caste
                    if (castePart.isNotBlank()) {
                        getOrCreateCell(sRow, 31).setCellValue(castePart) // AF
                    }
                    // Birth place falls back to birthPlaceAddress when blank.
                    val birthPlace = if (student.birthPlace.isBlank()) student.birthPlaceAddress else student.birthPlace
                    if (birthPlace.isNotBlank()) {
                        getOrCreateCell(sRow, 32).setCellValue(birthPlace) // AG
                    }
                    // The elvis operators fall back only on null, so a blank studentId is not
                    // replaced by apaarNo and nothing is written.
                    val uniqueId = student.studentId ?: student.apaarNo ?: ""
                    if (uniqueId.isNotBlank()) {
                        getOrCreateCell(sRow, 33).setCellValue(uniqueId) // AH
                    }
                    // Category falls back to subCaste when blank.
                    val casteCategory = if (student.casteCategory.isBlank()) student.subCaste else student.casteCategory
                    if (casteCategory.isNotBlank()) {
                        getOrCreateCell(sRow, 34).setCellValue(casteCategory) // AI
                    }
                }
            }

            // 3. Build slot assignments
            val slotsDefs = getSubjectSlots(classEntity.grade)
            // Slot definitions are data-class keys, so lookups rely on the nine distinct instances
            // built just above.
            val slotSubjMapping = mutableMapOf<SubjectSlotDef, Subject?>()
            // Activity subjects are dropped by type or by name through CceLogicRules, so they
            // never occupy a slot.
            val remainingSubjects = subjects.filter { it.subjectType != "ACTIVITY" && !CceLogicRules.isActivity(it.name) }.toMutableList()
            
            // Map standard names first
            for (s in slotsDefs) {
                // Pass 1: the first subject whose name maps to this slot wins. removeAll then
                // drops every other subject for that slot, so a second subject matching slot 1 is
                // neither reused nor exported.
                val matched = remainingSubjects.firstOrNull { s.matches(it, classEntity.grade) }
                if (matched != null) {
                    slotSubjMapping[s] = matched
                    remainingSubjects.removeAll { s.matches(it, classEntity.grade) }
                } else {
                    slotSubjMapping[s] = null
                }
            }
            // Check customSlotMapping for leftovers
            for (s in slotsDefs) {
                // Pass 2: a slot still empty takes a leftover subject that customSlotMapping
                // assigns to it by subject id.
                if (slotSubjMapping[s] == null) {
                    val matched = remainingSubjects.firstOrNull { customSlotMapping[it.id] == s.slotNumber }
                    if (matched != null) {
                        slotSubjMapping[s] = matched
                        remainingSubjects.remove(matched)
                    }
                }
            }
            // Give leftovers to remaining empty slots
            for (s in slotsDefs) {
                // Pass 3: leftovers fill the remaining empty slots in slot order, even slots that
                // do not apply to the grade. For example, with slot 2 empty and one leftover
                // subject, that subject goes into slot 2. Subjects beyond the empty slots are not
                // exported.
                if (slotSubjMapping[s] == null && remainingSubjects.isNotEmpty()) {
                    val extraSubj = remainingSubjects.removeAt(0)
                    slotSubjMapping[s] = extraSubj
                }
            }

            // Write headers dynamically
            for (sheet in listOfNotNull(inputT1Sheet, inputT2Sheet)) {
                // Header row 1 of both input sheets receives the same titles.
                val headerRow = sheet.getRow(1) ?: sheet.createRow(1)
                for (s in slotsDefs) {
                    val subj = slotSubjMapping[s]
                    val titleCell = getOrCreateCell(headerRow, s.titleCol)
                    // The formula is removed first so the title becomes the cell's plain value
                    // rather than the cached result of a template formula.
                    if (titleCell.cellType == CellType.FORMULA) {
                        titleCell.removeFormula()
                    }
                    if (subj != null) {
                        titleCell.setCellValue(subj.name)
                    } else {
                        // An unassigned slot shows "-" when it does not apply to the grade, and
                        // its default title otherwise.
                        if (!s.isApplicableForGrade(classEntity.grade)) {
                            titleCell.setCellValue("-")
                        } else {
                            titleCell.setCellValue(s.defaultTitle)
                        }
                    }
                }
            }

            // Write subject titles into the nondi sheets
            for (s in slotsDefs) {
                val subj = slotSubjMapping[s]
                // Uses the same title rule as the input-sheet headers, written into row 1 of each
                // remarks sheet at nondiCol.
                val title = if (subj != null) {
                    subj.name
                } else {
                    if (!s.isApplicableForGrade(classEntity.grade)) "-" else s.defaultTitle
                }
                
                if (nondiT1Sheet != null) {
                    val r1 = nondiT1Sheet.getRow(1) ?: nondiT1Sheet.createRow(1)
                    val cell1 = getOrCreateCell(r1, s.nondiCol)
                    // The formula is removed for the same reason as in the input headers.
                    if (cell1.cellType == CellType.FORMULA) {
                        cell1.removeFormula()
                    }
                    cell1.setCellValue(title)
                }
                if (nondiT2Sheet != null) {
                    val r2 = nondiT2Sheet.getRow(1) ?: nondiT2Sheet.createRow(1)
                    val cell2 = getOrCreateCell(r2, s.nondiCol)
                    if (cell2.cellType == CellType.FORMULA) {
                        cell2.removeFormula()
                    }
                    cell2.setCellValue(title)
                }
            }

            // 4. Fill Sem 1 & Sem 2 Marks
            if (onPartProgress != null) onPartProgress.invoke("WRITING_MARKS_T1")
            // Semester 1 marks go into InputT1; grace marks never apply to this semester.
            fillSemesterMarks(
                wb = wb,
                tests = tests,
                classEntity = classEntity,
                slotsDefs = slotsDefs,
                slotSubjMapping = slotSubjMapping,
                partStudents = partStudents,
                marksMapTestStudent = marksMapTestStudent,
                anecdotesMapStudent = anecdotesMapStudent,
                surnameFirst = surnameFirst,
                semInputSheet = inputT1Sheet,
                semesterNum = 1
            )
            if (onPartProgress != null) onPartProgress.invoke("WRITING_MARKS_T2")
            // Semester 2 uses the same maps. Grace marks apply here for grades 5 and 8.
            fillSemesterMarks(
                wb = wb,
                tests = tests,
                classEntity = classEntity,
                slotsDefs = slotsDefs,
                slotSubjMapping = slotSubjMapping,
                partStudents = partStudents,
                marksMapTestStudent = marksMapTestStudent,
                anecdotesMapStudent = anecdotesMapStudent,
                surnameFirst = surnameFirst,
                semInputSheet = inputT2Sheet,
                semesterNum = 2
            )

            // 5. Write subject remarks
            if (onPartProgress != null) onPartProgress.invoke("WRITING_RECORDS")
            // Remarks go to the nondi sheets after marks. Both calls depend on the same slot map
            // so that columns line up with the titles written above.
            fillSubjectRemarks(
                partStudents = partStudents,
                surnameFirst = surnameFirst,
                anecdotesMapStudent = anecdotesMapStudent,
                slotsDefs = slotsDefs,
                slotSubjMapping = slotSubjMapping,
                nondiSheet = nondiT1Sheet,
                semesterNum = 1
            )
            fillSubjectRemarks(
                partStudents = partStudents,
                surnameFirst = surnameFirst,
                anecdotesMapStudent = anecdotesMapStudent,
                slotsDefs = slotsDefs,
                slotSubjMapping = slotSubjMapping,
                nondiSheet = nondiT2Sheet,
                semesterNum = 2
            )

            // Mark workbook as dirty so formulas recalculate when opened in Excel
            wb.forceFormulaRecalculation = true

            // Progress callbacks are synchronous and run on this thread before each step.
            if (onPartProgress != null) onPartProgress.invoke("FINALIZING")
            val baos = ByteArrayOutputStream()
            wb.write(baos)
            // Holds the full workbook bytes, including the calculation chain, before
            // stripCalcChain rewrites them.
            val rawBytes = baos.toByteArray()
            
            // Strip calcChain.xml and its references
            return stripCalcChain(rawBytes)
        } finally {
            // Runs on both success and failure, so the parsed workbook is always released.
            wb.close()
        }
    }
    

    // Removes xl/calcChain.xml and the entries pointing at it from the xlsx ZIP
    private fun stripCalcChain(bytes: ByteArray): ByteArray {
        // Any exception during the rewrite returns the unmodified bytes, so the export still
        // succeeds, with the calculation chain left in place.
        return try {
            val zipIn = ZipInputStream(bytes.inputStream())
            val baos = ByteArrayOutputStream()
            val zipOut = ZipOutputStream(baos)
            var entry = zipIn.nextEntry
            while (entry != null) {
                val name = entry.name
                // The calculation chain entry is skipped entirely and never copied to the output.
                if (name == "xl/calcChain.xml") {
                    zipIn.closeEntry()
                    entry = zipIn.nextEntry
                    continue
                }
                // Fresh entry with the same name
                zipOut.putNextEntry(ZipEntry(name))
                // Relationship elements that mention calcChain are removed from the workbook
                // relationships. The regex handles only self-closing elements.
                if (name == "xl/_rels/workbook.xml.rels") {
                    val relsXml = zipIn.readBytes().decodeToString()
                    val cleaned = relsXml.replace(Regex("<Relationship[^>]*calcChain[^>]*/>"), "")
                    zipOut.write(cleaned.encodeToByteArray())
                } else if (name == "[Content_Types].xml") {
                    // The content-type override for calcChain is removed in the same way, so no
                    // manifest entry points at the dropped part.
                    val ct = zipIn.readBytes().decodeToString()
                    val cleaned2 = ct.replace(Regex("<Override[^>]*calcChain[^>]*/>"), "")
                    zipOut.write(cleaned2.encodeToByteArray())
                } else {
                    // Every other entry is streamed through unchanged under a fresh ZipEntry,
                    // which carries the name only.
                    zipIn.copyTo(zipOut)
                }
                zipOut.closeEntry()
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
            // finish writes the ZIP central directory, which the output needs before its bytes are
            // read.
            zipOut.finish()
            baos.toByteArray()
        } catch (e: Exception) {
            // Fallback: return original bytes unchanged
            bytes
        }
    }

    /**
     * A test belongs to the slot's subject when the names match ignoring case or are synonyms,
     * when the test's subject name maps to the same slot number, or when CceLogicRules treats the
     * two as the same subject or slot for the grade. Checks stop at the first match.
     */
    private fun isTestForSubject(
        classEntity: Class,
        t: Test,
        subj: Subject,
        slotNumber: Int
    ): Boolean {
        if (t.subject.equals(subj.name, ignoreCase = true) ||
            SubjectMatcher.isSynonymMatch(t.subject, subj.name)) {
            return true
        }
        val testSubjSlot = SubjectMatcher.getSlotForSubjectName(t.subject)
        // A null slot means the test's subject name maps to no slot, so only the CceLogicRules
        // check remains.
        if (testSubjSlot != null && testSubjSlot == slotNumber) {
            return true
        }
        if (CceLogicRules.isSameSubjectOrSlot(t.subject, subj.name, classEntity.grade)) {
            return true
        }
        return false
    }

    // Fills semester marks in InputT1 / InputT2 templates
    private fun fillSemesterMarks(
        wb: XSSFWorkbook,
        tests: List<Test>,
        classEntity: Class,
        slotsDefs: List<SubjectSlotDef>,
        slotSubjMapping: Map<SubjectSlotDef, Subject?>,
        partStudents: List<Student>,
        marksMapTestStudent: Map<Pair<Long, Long>, List<TestMarks>>,
        anecdotesMapStudent: Map<Long, List<AnecdotalRecord>>,
        surnameFirst: Boolean,
        semInputSheet: Sheet?,
        semesterNum: Int
    ) {
        // Without the input sheet, nothing is written for this semester.
        if (semInputSheet == null) return
        
        // Filter tests by semester
        val semTests = tests.filter {
            // The semester is chosen by substring, so any semester text containing "1" counts for
            // semester 1 and any containing "2" for semester 2.
            if (semesterNum == 1) it.semester.contains("1") || it.semester.contains("First", ignoreCase = true) || it.semester == "SEMESTER_1"
            else it.semester.contains("2") || it.semester.contains("Second", ignoreCase = true) || it.semester == "SEMESTER_2"
        }

        // Grace marks are computed only in semester 2 and only for grades 5 and 8.
        val isGraceEligible = (semesterNum == 2 && (classEntity.grade == 5 || classEntity.grade == 8))

        // Maps slot-subject combos to matched tests per tool index
        val formativeTestMap = mutableMapOf<Pair<Int, Int>, List<Test>>()
        // Test lists are built once per (slot, tool) key for the semester, so the per-student loop
        // only looks them up.
        val summativeTestMap = mutableMapOf<Pair<Int, Int>, List<Test>>()
        // For grace-eligible semesters, holds every summative test of the slot's subject, whatever
        // its tool.
        val sa2TestsMap = mutableMapOf<Int, List<Test>>()

        for (slot in slotsDefs) {
            val subj = slotSubjMapping[slot] ?: continue
            for (toolIdx in 0..6) {
                formativeTestMap[Pair(slot.slotNumber, toolIdx)] = semTests.filter {
                    isTestForSubject(classEntity, it, subj, slot.slotNumber) && matchFormativeTool(toolIdx, it)
                }
            }
            // A slot without summative columns gets no summative entries, and its lookups later
            // fall back to an empty list.
            if (slot.summativeStartCol != null) {
                for (toolIdx in 0..2) {
                    summativeTestMap[Pair(slot.slotNumber, toolIdx)] = semTests.filter {
                        isTestForSubject(classEntity, it, subj, slot.slotNumber) && matchSummativeTool(toolIdx, it)
                    }
                }
            }
            if (isGraceEligible) {
                sa2TestsMap[slot.slotNumber] = semTests.filter {
                    isTestForSubject(classEntity, it, subj, slot.slotNumber) && (it.evalType == "EVAL_SUMMATIVE" || it.evalType.contains("संकलित", ignoreCase = true))
                }
            }
        }

        // Write max marks row (row 4)
        val maxRow = semInputSheet.getRow(4) ?: semInputSheet.createRow(4)
        // Max marks go into row 4 from the first matching test of each tool. When several tests
        // match, only the first maximum is written, and a zero maximum leaves the template value.
        for (slot in slotsDefs) {
            if (slotSubjMapping[slot] == null) continue
            // Write formative max marks
            for (toolIdx in 0..6) {
                val testsForTool = formativeTestMap[Pair(slot.slotNumber, toolIdx)] ?: emptyList()
                val firstTest = testsForTool.firstOrNull()
                if (firstTest != null && firstTest.maxMarks > 0) {
                    val maxCell = getOrCreateCell(maxRow, slot.formativeStartCol + toolIdx)
                    maxCell.setCellValue(firstTest.maxMarks)
                }
            }
            // Write summative max marks
            if (slot.summativeStartCol != null) {
                for (toolIdx in 0..2) {
                    val testsForTool = summativeTestMap[Pair(slot.slotNumber, toolIdx)] ?: emptyList()
                    val firstTest = testsForTool.firstOrNull()
                    if (firstTest != null && firstTest.maxMarks > 0) {
                        val maxCell = getOrCreateCell(maxRow, slot.summativeStartCol + toolIdx)
                        maxCell.setCellValue(firstTest.maxMarks)
                    }
                }
            }
        }

        // Fill students marks rows (starting with Row 5)
        for ((sIdx, student) in partStudents.withIndex()) {
            if (sIdx >= MAX_STUDENTS_PER_PART) break
            // Student rows start at zero-based row 5, directly below the max-marks row.
            val r = 5 + sIdx
            val sRow = semInputSheet.getRow(r) ?: semInputSheet.createRow(r)
            
            // B: रोल क्र
            val rollDouble = student.rollNo.toDoubleOrNull() ?: (sIdx + 1).toDouble()
            getOrCreateCell(sRow, 1).setCellValue(rollDouble)
            
            // C: विद्यार्थी नाव
            val nameStr = formatStudentName(student, surnameFirst)
            getOrCreateCell(sRow, 2).setCellValue(nameStr)
            
            // Compute grace marks for this student if applicable
            var graceMarksMap: Map<String, Int> = emptyMap()
            // For each assigned slot, adds up the student's marks across all summative tests of
            // that subject, counting only records whose attendanceStatus is true; missing marks
            // add 0. GraceMarksEngine receives these per-subject totals and decides eligibility
            // and the allocation.
            val studentGradeResult: StudentGraceResult? = if (isGraceEligible) {
                val studentSubjectScores = slotsDefs.mapNotNull { s ->
                    val subj = slotSubjMapping[s] ?: return@mapNotNull null
                    // The co-curricular flag is passed on, letting the engine treat those subjects
                    // differently.
                    val isCoCurr = CceLogicRules.isCoCurricular(subj.name)
                    val sa2Tests = sa2TestsMap[s.slotNumber] ?: emptyList()
                    val sa2Obtained = sa2Tests.sumOf { t ->
                        marksMapTestStudent[Pair(t.id, student.id)]?.filter { it.attendanceStatus }?.sumOf { it.marksObtained } ?: 0.0
                    }
                    AnnualSubjectScore(subj.name, sa2Obtained, isCoCurr)
                }
                GraceMarksEngine.calculateGrace(student.id, formatStudentName(student, false), student.rollNo, classEntity.grade, studentSubjectScores)
            } else null

            // Grace is used only when the student is eligible and the total is positive. The map
            // is keyed by subject name and matched against the slot's subject name below.
            if (studentGradeResult != null && studentGradeResult.isEligibleForGrace && studentGradeResult.totalGraceMarks > 0) {
                graceMarksMap = studentGradeResult.subjectAllocations.associate { it.subjectName to it.graceMarks }
            }

            for (slot in slotsDefs) {
                val subj = slotSubjMapping[slot] ?: continue
                
                // Write formative marks
                for (toolIdx in 0..6) {
                    // For each tool, the first test in list order that has a mark record for the
                    // student supplies the cell; later tests of that tool are not written.
                    val testsForTool = formativeTestMap[Pair(slot.slotNumber, toolIdx)] ?: emptyList()
                    // First test that has a mark for this student
                    val markRecord = testsForTool.firstNotNullOfOrNull { t ->
                        marksMapTestStudent[Pair(t.id, student.id)]?.firstOrNull()
                    }
                    // With no mark record, the template cell is left unchanged.
                    if (markRecord != null) {
                        val markCell = getOrCreateCell(sRow, slot.formativeStartCol + toolIdx)
                        // A false attendanceStatus is written as "Ab" instead of a number.
                        if (!markRecord.attendanceStatus) {
                            markCell.setCellValue("Ab")
                        } else {
                            markCell.setCellValue(markRecord.marksObtained)
                        }
                    }
                }

                // Write summative marks
                if (slot.summativeStartCol != null) {
                    for (toolIdx in 0..2) {
                        val testsForTool = summativeTestMap[Pair(slot.slotNumber, toolIdx)] ?: emptyList()
                        val markRecord = testsForTool.firstNotNullOfOrNull { t ->
                            marksMapTestStudent[Pair(t.id, student.id)]?.firstOrNull()
                        }
                        if (markRecord != null) {
                            val markCell = getOrCreateCell(sRow, slot.summativeStartCol + toolIdx)
                            if (!markRecord.attendanceStatus) {
                                markCell.setCellValue("Ab")
                            } else {
                                // Grace is added only to the written column (offset 2), looked up
                                // by subject name.
                                val addedGrace = graceMarksMap[subj.name] ?: 0
                                if (toolIdx == 2 && addedGrace > 0) {
                                    // Inject formula: base_marks + grace_marks
                                    val baseMarks = markRecord.marksObtained
                                    // For example, 28.0 obtained plus 3 grace gives the formula
                                    // 28.0+3, which shows 31 after recalculation while the base
                                    // mark stays visible in the formula.
                                    markCell.setCellFormula("${baseMarks}+${addedGrace}")
                                    // Apply yellow background highlight style
                                    val yellowStyle = wb.createCellStyle()
                                    yellowStyle.cloneStyleFrom(markCell.cellStyle)
                                    yellowStyle.fillForegroundColor = IndexedColors.LIGHT_YELLOW.index
                                    yellowStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
                                    markCell.cellStyle = yellowStyle
                                } else {
                                    markCell.setCellValue(markRecord.marksObtained)
                                }
                            }
                        }
                    }
                }
            }
            
            // Write anecdotal / progress from AnecdotalRecord list
            val studAnecdotes = anecdotesMapStudent[student.id] ?: emptyList()
            // Anecdotal records are split by semester with the same substring rule as the tests.
            val currentSemAnecdotes = studAnecdotes.filter {
                if (semesterNum == 1) it.semester.contains("1") || it.semester.contains("First", ignoreCase = true) || it.semester == "SEMESTER_1"
                else it.semester.contains("2") || it.semester.contains("Second", ignoreCase = true) || it.semester == "SEMESTER_2"
            }
            
            // For each of the three categories, the record with the lowest recordIndex is used
            // after trimming. Blank text leaves DH, DI or DJ unchanged.
            val progressText = currentSemAnecdotes.filter { it.subjectType == "SPECIAL_PROGRESS" }.minByOrNull { it.recordIndex }?.text?.trim() ?: ""
            val hobbiesText = currentSemAnecdotes.filter { it.subjectType == "HOBBIES" }.minByOrNull { it.recordIndex }?.text?.trim() ?: ""
            val improveText = currentSemAnecdotes.filter { it.subjectType == "IMPROVEMENTS" }.minByOrNull { it.recordIndex }?.text?.trim() ?: ""

            if (progressText.isNotBlank()) {
                getOrCreateCell(sRow, 111).setCellValue(progressText) // DH
            }
            if (hobbiesText.isNotBlank()) {
                getOrCreateCell(sRow, 112).setCellValue(hobbiesText) // DI
            }
            if (improveText.isNotBlank()) {
                getOrCreateCell(sRow, 113).setCellValue(improveText) // DJ
            }
        }
    }

    // Fill subject remarks in nondiT1 & nondiT2 sheets
    private fun fillSubjectRemarks(
        partStudents: List<Student>,
        surnameFirst: Boolean,
        anecdotesMapStudent: Map<Long, List<AnecdotalRecord>>,
        slotsDefs: List<SubjectSlotDef>,
        slotSubjMapping: Map<SubjectSlotDef, Subject?>,
        nondiSheet: Sheet?,
        semesterNum: Int
    ) {
        // Without the remarks sheet for this semester, nothing is written.
        if (nondiSheet == null) return

        for ((sIdx, student) in partStudents.withIndex()) {
            if (sIdx >= MAX_STUDENTS_PER_PART) break
            // Remark rows start at zero-based row 3, below the title row 1 written by
            // exportSinglePart.
            val r = 3 + sIdx
            val sRow = nondiSheet.getRow(r) ?: nondiSheet.createRow(r)
            
            // A: रोल क्र.
            val rollDouble = student.rollNo.toDoubleOrNull() ?: (sIdx + 1).toDouble()
            getOrCreateCell(sRow, 0).setCellValue(rollDouble)
            
            // B: विद्यार्थी नाव
            val nameStr = formatStudentName(student, surnameFirst)
            getOrCreateCell(sRow, 1).setCellValue(nameStr)

            val studAnecdotes = anecdotesMapStudent[student.id] ?: emptyList()
            val currentSemAnecdotes = studAnecdotes.filter {
                if (semesterNum == 1) it.semester.contains("1") || it.semester.contains("First", ignoreCase = true) || it.semester == "SEMESTER_1"
                else it.semester.contains("2") || it.semester.contains("Second", ignoreCase = true) || it.semester == "SEMESTER_2"
            }

            for (slot in slotsDefs) {
                val subj = slotSubjMapping[slot] ?: continue
                
                // Subject records linked to this subject or to no subject
                val scopeKey = subj.id
                // Takes records of type SUBJECT or blank type that are linked to this subject's id
                // or to id 0. Records with id 0 are therefore repeated under every assigned slot.
                val linkedRecords = currentSemAnecdotes.filter {
                    (it.subjectType == "SUBJECT" || it.subjectType.isBlank()) && (it.subjectId == scopeKey || it.subjectId == 0L)
                }
                
                // First record -> first column, second record -> next column
                val val1 = linkedRecords.getOrNull(0)?.text
                // The first two matching records, in list order, go to nondiCol and the column
                // after it; any further ones are not written.
                val val2 = linkedRecords.getOrNull(1)?.text
                
                // Null or blank text leaves the template cell unchanged.
                if (!val1.isNullOrBlank()) {
                    getOrCreateCell(sRow, slot.nondiCol).setCellValue(val1)
                }
                if (!val2.isNullOrBlank()) {
                    getOrCreateCell(sRow, slot.nondiCol + 1).setCellValue(val2)
                }
            }
        }
    }
}
