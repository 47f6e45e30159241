/*
 * Runs the marks, CCE marksheet, CCE summary, CCE workbook import and export, and nondi ViewModels
 * end to end against a real database in a temp folder. All tests share one Koin context and one
 * database, both started once in start. Each test therefore creates its own class with its own
 * students and tests, so rows from different tests stay apart. Each ViewModel is taken from Koin
 * with its class or test id and fed events. The test waits on its state flows through await until
 * the expected value appears. It then checks that state and reads the stored rows back through the
 * DAOs. Workbooks for import and export are built in memory with Apache POI.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.excel.MatchStatus
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test as TestEntity
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.ui.viewmodels.CceExportViewModel
import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel
import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel
import com.belsaria.classmanager.ui.viewmodels.CceViewModel
import com.belsaria.classmanager.ui.viewmodels.RecordNondiViewModel
import com.belsaria.classmanager.ui.viewmodels.TestSummaryEvent
import com.belsaria.classmanager.ui.viewmodels.TestSummaryUiEvent
import com.belsaria.classmanager.ui.viewmodels.TestSummaryViewModel
import com.belsaria.classmanager.util.AcademicYearHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.Locale
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * The marks and CCE screens' jobs through their ViewModels, from the program's Koin modules over a
 * database in a temp folder.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MarksAndCceJobsTest {
    /**
     * Set once in start and shared by every test, which the per-class lifecycle allows because
     * BeforeAll and AfterAll run on this instance.
     */
    private lateinit var koin: Koin
    private lateinit var db: AppDatabase
    /**
     * The current academic year is given to every new class and written into the workbook header.
     * The export file name also ends with it.
     */
    private val year = AcademicYearHelper.getCurrentAcademicYear()
    /**
     * The locale the JVM had before start changed it, put back in stop.
     */
    private val locale = Locale.getDefault()

    @BeforeAll fun start() {
        Locale.setDefault(Locale("mr"))
        val path = Files.createTempDirectory("marks-jobs").resolve("student_management_db").toString()
        // allowOverride lets the last module's database single replace an earlier definition, so
        // every ViewModel Koin builds uses the temp-folder file.
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
    }

    /**
     * Stops Koin so later test classes can start their own context.
     */
    @AfterAll fun stop() { stopKoin(); Locale.setDefault(locale) }

    /**
     * Blocks until the flow emits a value that passes until and returns it. After 20 seconds
     * withTimeout throws instead, which fails the test rather than letting it hang.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    // The program runs with the app language as the default locale; Marathi writes its own digits.
    @Test
    fun marksEnteredGiveTheTestStatisticsAndAMarkAboveTheMaximumIsNotSaved() {
        // Builds a class of three students and one written test with a maximum of 20.
        val classId = runBlocking { db.newClass(year = year) }
        val ids = runBlocking { db.studentDao().insertStudents(listOf(student(classId, "1"), student(classId, "2", "Bina"), student(classId, "3", "Chetan"))) }
        val testId = runBlocking { db.testDao().insertTest(TestEntity(classId = classId, testName = "Unit test", subject = "गणित", evalType = "EVAL_FORMATIVE", evalTool = "TOOL_WRITTEN_TEST", date = "01/07/2025", semester = "SEMESTER_1", maxMarks = 20.0)) }
        val marks = koin.get<TestSummaryViewModel> { parametersOf(testId) }
        // Waits until loading ends and all three students appear, so the events below act on a
        // filled list.
        marks.uiState.await { !it.isLoading && it.studentMarksList.size == 3 }
        marks.onEvent(TestSummaryEvent.MarkChanged(ids[0], "25"))
        marks.onEvent(TestSummaryEvent.SaveMarks)
        // A mark of 25 is above the maximum of 20, so saving only emits a validation error. The
        // check below confirms that no mark row reached the table.
        marks.uiEvent.await { it is TestSummaryUiEvent.Error && it.message.startsWith("Validation errors") }
        assertTrue(runBlocking { db.testMarksDao().getMarksForTest(testId).first() }.isEmpty())

        marks.onEvent(TestSummaryEvent.MarkChanged(ids[0], "18"))
        marks.onEvent(TestSummaryEvent.MarkChanged(ids[1], "5"))
        // Marks the third student absent, leaving two who appeared.
        marks.onEvent(TestSummaryEvent.TogglePresence(ids[2]))
        marks.onEvent(TestSummaryEvent.SaveMarks)
        // Statistics are recomputed after the save, so the test waits for the count that includes
        // both marks.
        val stats = marks.testStatistics.await { it != null && it.studentsAppeared == 2 }!!
        assertEquals(listOf(3, 1), listOf(stats.totalStudents, stats.studentsAbsent))
        // Average (18 + 5) / 2 = 11.5. Only one of the two students who appeared passes, with 18
        // of 20 against 5 of 20, giving 50 percent.
        assertEquals(11.5, stats.averageMarks); assertEquals(50.0, stats.passPercentage)
        assertEquals(mapOf("A2" to 1, "E1" to 1), stats.gradeDistribution)
        // Ranks are ordered by marks: 18 gives rank 1 and 5 gives rank 2. The absent student is
        // not ranked.
        assertEquals(listOf("Asha Patil" to 1, "Bina Patil" to 2), stats.rankedStudents.map { it.studentName to it.rank })
    }

    /** Grade 5 maths with a formative test of 20 and a summative exam of 40; Asha 17 + 35, Bina 9 + absent, Chetan nothing. */
    private fun cceClass(): Pair<Long, List<Long>> = runBlocking {
        // The class in cceClass gets a maths subject so the marksheet and summary have a subject
        // to group the marks under.
        val classId = db.newClass(year = year)
        db.subjectDao().insert(Subject(name = "गणित", classId = classId, displayOrder = 0))
        // The caste categories set here are what the CCE summary groups grades by: two OBC and one
        // SC.
        val ids = db.studentDao().insertStudents(listOf(student(classId, "1").copy(casteCategory = "OBC"), student(classId, "2", "Bina").copy(casteCategory = "SC"), student(classId, "3", "Chetan").copy(casteCategory = "OBC")))
        val fa = db.testDao().insertTest(TestEntity(classId = classId, testName = "FA", subject = "गणित", evalType = "EVAL_FORMATIVE", evalTool = "TOOL_WRITTEN_TEST", date = "01/07/2025", semester = "SEMESTER_1", maxMarks = 20.0))
        val sa = db.testDao().insertTest(TestEntity(classId = classId, testName = "SA", subject = "गणित", evalType = "EVAL_SUMMATIVE", evalTool = "TOOL_WRITTEN_EXAM", date = "01/10/2025", semester = "SEMESTER_1", maxMarks = 40.0))
        // Bina has no summative row and Chetan has no rows at all, so their totals come out
        // partial and empty.
        db.testMarksDao().insertOrUpdateMarks(listOf(TestMarks(testId = fa, studentId = ids[0], attendanceStatus = true, marksObtained = 17.0),
            TestMarks(testId = sa, studentId = ids[0], attendanceStatus = true, marksObtained = 35.0), TestMarks(testId = fa, studentId = ids[1], attendanceStatus = true, marksObtained = 9.0)))
        classId to ids
    }

    @Test
    fun cceMarksheetTotalsAndGradesEachStudentsSubject() {
        val (classId, ids) = cceClass()
        // Waits until a report exists for each of the three students.
        val report = koin.get<CceViewModel> { parametersOf(classId) }.reportData.await { it != null && it.studentReports.size == 3 }!!
        val maths = report.studentReports.associate { s -> s.studentId to s.subjectPerformances.single { it.subjectName == "गणित" } }
        // Asha has 17 + 35 = 52 of 60 and gets A2. Bina has 9 of 60 and gets E2. Chetan has no
        // marks, so his total is null, yet he is still graded E2.
        assertEquals(listOf(52.0 to "A2", 9.0 to "E2", null to "E2"), ids.map { maths.getValue(it).subjectTotal to maths.getValue(it).subjectGrade })
        // The evaluations come out in the order formative, then summative. Each gives its first
        // tool that carries a mark.
        assertEquals(listOf(17.0, 35.0), maths.getValue(ids[0]).evaluations.map { e -> e.tools.firstNotNullOf { it.marks } })
        // The maximum adds both tests, 20 + 40 = 60, even for a student with no marks.
        assertEquals(60.0, maths.getValue(ids[2]).subjectMaxTotal)
    }

    @Test
    fun cceSummaryCountsTheGradesBySubjectAndCategory() {
        // Only the class is needed; the summary is read by class and semester.
        val (classId, _) = cceClass()
        val summary = koin.get<CceSummeryViewModel> { parametersOf(classId, "SEMESTER_1") }
        // Zero counts are dropped before comparing. One A2 for Asha and two E2 for Bina and Chetan
        // remain.
        assertEquals(mapOf("A2" to 1, "E2" to 2), summary.subjectSummary.await { it.isNotEmpty() }.getValue("गणित").filterValues { it > 0 })
        // OBC holds Asha's A2 and Chetan's E2, and SC holds Bina's E2.
        assertEquals(mapOf("OBC" to mapOf("A2" to 1, "E2" to 1), "SC" to mapOf("E2" to 1)), summary.categorySummary.await { it.isNotEmpty() }.mapValues { (_, g) -> g.filterValues { it > 0 } })
    }

    /**
     * Builds a workbook with fill and writes it to bytes. use closes the workbook once it is
     * written.
     */
    private fun workbook(fill: XSSFWorkbook.() -> Unit): ByteArray =
        ByteArrayOutputStream().also { out -> XSSFWorkbook().use { it.fill(); it.write(out) } }.toByteArray()

    /** The workbook's students sheet with the header of a grade 4 A class of this year. */
    private fun XSSFWorkbook.studentsSheet() = createSheet("students").apply {
        // Row 1 carries the school name, the grade and the division in the cells the import reads
        // as its header.
        createRow(1).apply { createCell(6).setCellValue("School"); createCell(18).setCellValue("4"); createCell(24).setCellValue("A") }
        // Row 3 puts this academic year in column 3, so the header's year matches the class.
        createRow(3).apply { createCell(3).setCellValue(year); createCell(21).setCellValue("27000000001") }
    }

    @Test
    fun cceWorkbookImportMatchesTheClassStudentsAddsTheExtraOneAndSavesTheirMarks() {
        // Grade 4 matches the grade in the workbook header.
        val classId = runBlocking { db.newClass(grade = 4, year = year) }
        val schoolId = runBlocking { db.classDao().getClassById(classId).first()!!.schoolId }
        val asha = runBlocking {
            db.subjectDao().insert(Subject(name = "गणित", classId = classId, displayOrder = 0))
            // Only Asha's id is kept, for the match check. Chetan exists only in the class and not
            // in the workbook.
            db.studentDao().insertStudents(listOf(student(classId, "1"), student(classId, "3", "Chetan"))).first()
        }
        val bytes = workbook {
            val students = studentsSheet()
            // Student rows start at row 7, with the full name in column 3, surname first.
            listOf("Patil Asha Ravi", "More Bina Anil").forEachIndexed { i, name ->
                students.createRow(7 + i).apply {
                    createCell(1).setCellValue("${i + 1}"); createCell(2).setCellValue("G${i + 1}"); createCell(3).setCellValue(name)
                    createCell(6).setCellValue("F"); createCell(7).setCellValue("05/11/2015")
                }
            }
            val t1 = createSheet("InputT1")
            // Column 3 of rows 1 to 3 holds the subject name and the two labels from which the
            // import derives the test type checked at the end.
            listOf("गणित", "आकारिक", "चाचणी").forEachIndexed { i, v -> t1.createRow(i + 1).createCell(3).setCellValue(v) }
            // Row 4 holds the test's maximum mark.
            t1.createRow(4).createCell(3).setCellValue(20.0)
            // Rows 5 and 6 hold the marks in the order of the student rows: Asha 15 and Bina 12.
            listOf(15.0, 12.0).forEachIndexed { i, m -> t1.createRow(5 + i).createCell(3).setCellValue(m) }
            // The second term sheet is present but empty; the test below shows that a workbook
            // without it fails.
            createSheet("InputT2")
        }
        val import = koin.get<CceImportViewModel>()
        import.setupForExistingClass(classId, schoolId)
        import.onFileSelected("class.xlsx", bytes)
        // The file is parsed asynchronously. The state is ready once the header or an error
        // appears.
        val matched = import.uiState.await { it.headerInfo != null || it.errorMessage != null }.also { assertEquals(null, it.errorMessage) }.matchResults
        // Chetan's MISSING_IN_EXCEL entry is left out. Asha matches her existing id, while Bina
        // has no id yet.
        assertEquals(mapOf("Asha" to asha, "Bina" to null), matched.filter { it.status != MatchStatus.MISSING_IN_EXCEL }.associate { it.excelRow.parsedFirstName to it.confirmedStudentId })
        assertEquals(MatchStatus.EXTRA_IN_EXCEL, matched.single { it.excelRow.parsedFirstName == "Bina" }.status)
        import.commitEvaluationImport(addExtraStudents = true)
        import.uiState.await { it.isSuccess || it.errorMessage != null }.let { assertTrue(it.isSuccess, it.errorMessage) }
        val names = runBlocking { db.studentDao().getStudentsForClass(classId).first() }.associate { it.id to it.firstName }
        // Bina is added as an extra student. Chetan stays although the workbook does not list him.
        assertEquals(setOf("Asha", "Bina", "Chetan"), names.values.toSet())
        val marks = runBlocking { db.testMarksDao().getMarksForClass(classId).first() }
        // Marks are saved only for the students in the workbook.
        assertEquals(mapOf("Asha" to 15.0, "Bina" to 12.0), marks.associate { names.getValue(it.studentId) to it.marksObtained })
        // The import creates exactly one test from the InputT1 sheet, with a maximum of 20.
        assertEquals(listOf("EVAL_FORMATIVE TOOL_WRITTEN_TEST SEMESTER_1 20.0"), runBlocking { db.testDao().getTestsForClass(classId).first() }.map { "${it.evalType} ${it.evalTool} ${it.semester} ${it.maxMarks}" })
    }

    @Test
    fun anExtraStudentSkippedInTheCceImportIsNotAdded() {
        // The class holds only Asha, so Bina in the workbook is its single extra row.
        val classId = runBlocking { db.newClass(grade = 4, year = year).also { db.studentDao().insertStudent(student(it, "1")) } }
        val schoolId = runBlocking { db.classDao().getClassById(classId).first()!!.schoolId }
        val bytes = workbook {
            val students = studentsSheet()
            students.createRow(7).apply { createCell(1).setCellValue("2"); createCell(2).setCellValue("G2"); createCell(3).setCellValue("More Bina Anil"); createCell(6).setCellValue("F"); createCell(7).setCellValue("05/11/2015") }
            createSheet("InputT1"); createSheet("InputT2")
        }
        val import = koin.get<CceImportViewModel>()
        import.setupForExistingClass(classId, schoolId)
        import.onFileSelected("class.xlsx", bytes)
        // Bina is found by her EXTRA_IN_EXCEL status and skipped by her row index.
        val bina = import.uiState.await { it.headerInfo != null || it.errorMessage != null }.also { assertEquals(null, it.errorMessage) }.matchResults.single { it.status == MatchStatus.EXTRA_IN_EXCEL }
        import.skipStudentMatch(bina.excelRow.rowIndex)
        import.commitEvaluationImport(addExtraStudents = true)
        import.uiState.await { it.isSuccess || it.errorMessage != null }.let { assertTrue(it.isSuccess, it.errorMessage) }
        // Even with addExtraStudents set, the skipped row is not added.
        assertEquals(listOf("Asha"), runBlocking { db.studentDao().getStudentsForClass(classId).first() }.map { it.firstName })
    }

    @Test
    fun aCceWorkbookWithoutItsSecondTermSheetIsReportedAndTheRemarksStay() {
        val classId = runBlocking { db.newClass(grade = 4, year = year) }
        val schoolId = runBlocking { db.classDao().getClassById(classId).first()!!.schoolId }
        runBlocking {
            val asha = db.studentDao().insertStudent(student(classId, "1"))
            // The class has a remarks record before the import, so the test can show that a failed
            // import leaves it in place.
            db.anecdotalRecordDao().insertRecord(AnecdotalRecord(studentId = asha, classId = classId, subjectId = 0L, subjectType = AnecdotalRecord.SUBJECT_TYPE_HOBBIES, semester = "SEMESTER_1", recordIndex = 0, text = "वाचन", createdAt = "2024-10-01T10:00:00"))
        }
        val bytes = workbook {
            val students = studentsSheet()
            students.createRow(7).apply { createCell(1).setCellValue("1"); createCell(2).setCellValue("G1"); createCell(3).setCellValue("Patil Asha Ravi"); createCell(6).setCellValue("F"); createCell(7).setCellValue("05/11/2012") }
            // Only InputT1 is created, so the import cannot find its second term sheet.
            createSheet("InputT1")
        }
        val import = koin.get<CceImportViewModel>()
        import.setupForExistingClass(classId, schoolId)
        import.onFileSelected("class.xlsx", bytes)
        import.uiState.await { it.headerInfo != null || it.errorMessage != null }.also { assertEquals(null, it.errorMessage) }
        import.commitEvaluationImport(addExtraStudents = true)
        // The commit ends in an error rather than success.
        assertFalse(import.uiState.await { it.isSuccess || it.errorMessage != null }.isSuccess)
        // The record written before the import is still stored after the failed commit.
        assertEquals(listOf("वाचन"), runBlocking { db.anecdotalRecordDao().getRecordsForClass(classId).first() }.map { it.text })
    }

    @Test
    fun classExportedIntoTheCceWorkbookReadsBackWithItsStudentsAndMarks() {
        val (classId, _) = cceClass()
        // The template needs only the five sheets by name; the export fills them in.
        val template = workbook { listOf("students", "InputT1", "InputT2", "nondiT1", "nondiT2").forEach { createSheet(it) } }
        val export = koin.get<CceExportViewModel>()
        export.loadClassDetails(classId)
        // Details must be loaded before the export. The test waits until the class entity is in
        // the state.
        export.uiState.await { it.classEntity != null }
        // With surname first, names are written as surname, first name, middle name.
        export.setSurnameFirst(true)
        export.generateExportWorkbooks(classId, template)
        val part = export.uiState.await { it.generatedParts.isNotEmpty() || it.errorMessage != null }.also { assertEquals(null, it.errorMessage) }.generatedParts.single()
        // The name carries the grade, the division, the part number, the roll range 1 to 3 and the
        // year. All three students fit in this single part.
        assertEquals("CCE_5th_A_Part1_(Roll_1-3)_$year.xlsx", part.fileName)
        XSSFWorkbook(ByteArrayInputStream(part.fileBytes)).use { wb ->
            assertEquals(listOf("Patil Asha Ravi", "Patil Bina Ravi", "Patil Chetan Ravi"), (7..9).map { wb.getSheet("students").getRow(it).getCell(3).stringCellValue })
            val t1 = wb.getSheet("InputT1")
            // Lists each numeric cell of a row as a pair of column index and value.
            fun numbers(row: Int) = t1.getRow(row).filter { it.cellType == CellType.NUMERIC }.map { it.columnIndex to it.numericCellValue }
            // Row 4 holds the two tests' maximum marks, 20 and 40.
            assertEquals(listOf(20.0, 40.0), numbers(4).map { it.second })
            // Row 5 is Asha's row: roll number 1 and marks 17 and 35.
            assertEquals(listOf(1.0, 17.0, 35.0), numbers(5).map { it.second }.filter { it in listOf(1.0, 17.0, 35.0) })
            // Once column 1, which holds the roll number, is dropped, Asha's marks sit in the same
            // columns as the maximums above them.
            assertEquals(numbers(4).map { it.first }, numbers(5).map { it.first }.filter { it != 1 }.take(2))
        }
    }

    @Test
    fun nondiRecordSavedForAStudentsSubjectIsListedAndCounted() {
        val (classId, _) = cceClass()
        // The class must be set before students and subjects are listed.
        val nondi = koin.get<RecordNondiViewModel>().apply { setClassId(classId) }
        nondi.selectStudent(nondi.students.await { it.isNotEmpty() }.first())
        // The entries are listed once a student is selected, which is why the selection comes
        // first.
        val maths = nondi.subjectEntries.await { it.isNotEmpty() }.first { it.displayName == "गणित" }
        nondi.addRecordForEntry(maths, "गणिते लवकर सोडवते")
        assertEquals(listOf("गणिते लवकर सोडवते"), nondi.allStudentRecords.await { it.isNotEmpty() }.map { it.text })
        // Counts are keyed by subject id and subject type. The wait ends when this subject reaches
        // 1.
        assertEquals(1, nondi.recordsCountMap.await { it[maths.subjectId to maths.subjectType] == 1 }[maths.subjectId to maths.subjectType])
    }
}
