/*
 * Runs the screens' jobs end to end: saving and listing students, marking and reading back
 * attendance, creating a test and entering marks, promoting, and exporting the monthly register
 * and the day's summary. The ViewModels come from one global Koin context shared by all tests,
 * over one database in a temporary folder. Each test makes its own classes and asserts through
 * await on the ViewModels' flows. Two tests write attendance straight through the repository with
 * mark.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.getCurrentDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import java.nio.file.Files
import java.util.Locale
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * The jobs as the screens drive them: ViewModels from the program's Koin modules over a database in
 * a temp folder; their viewModelScope runs on the Swing Main dispatcher the program uses.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ViewModelJobsTest {
    private lateinit var koin: Koin
    private lateinit var db: AppDatabase
    /**
     * Classes made with year get the current academic year, and the promotion history is looked up
     * by that year.
     */
    private val year = AcademicYearHelper.getCurrentAcademicYear()
    private val locale = Locale.getDefault()

    @BeforeAll fun start() {
        val path = Files.createTempDirectory("vm-jobs").resolve("student_management_db").toString()
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
        // All tests share this one database. This first school row is the school that classWith
        // places its classes in through schoolId 1.
        runBlocking { db.schoolDao().insertSchool(School(name = "School", udise = "27000000001", address = "Pune")) }
    }

    /**
     * Restores the Locale that the monthly-register test sets to Marathi.
     */
    @AfterAll fun stop() { stopKoin(); Locale.setDefault(locale) }

    /**
     * Waits for the first matching value, or fails with a timeout after 20 seconds.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    @Test
    fun savedStudentAppearsInTheClassList() {
        val classId = runBlocking { db.newClass(year = year) }
        val students = koin.get<StudentViewModel>()
        students.insertStudent(student(classId, "1", "Asha"))
        // Waiting for Error as well as SaveSuccess makes a refused save fail at once, with the
        // state in the message, instead of timing out.
        students.uiState.await { it is StudentUiState.SaveSuccess || it is StudentUiState.Error }.let { assertTrue(it is StudentUiState.SaveSuccess, "$it") }
        val list = koin.get<StudentListViewModel>()
        list.loadActiveStudents(classId)
        // The isNotEmpty check skips any Success emitted before the saved student is read.
        val shown = list.uiState.await { it is StudentListUiState.Success && it.students.isNotEmpty() } as StudentListUiState.Success
        assertEquals(listOf("Asha"), shown.students.map { it.firstName })
    }

    @Test
    fun attendanceMarkedForADayReadsBack() {
        val classId = runBlocking { db.newClass(year = year) }
        val (asha, bina) = runBlocking { db.studentDao().insertStudents(listOf(student(classId, "1"), student(classId, "2", "Bina"))) }
        val today = getCurrentDate()
        val marking = koin.get<AttendanceViewModel>()
        marking.onEvent(AttendanceEvent.LoadClassAttendance(classId, "5 A", today, "period_daily"))
        marking.uiState.await { it != null && !it.isLoading && it.studentAttendanceList.size == 2 }
        // Only the second student is toggled, yet the read-back expects the first to be present,
        // so an untouched student is saved as present.
        marking.onEvent(AttendanceEvent.ToggleStudentPresent(bina, false))
        marking.onEvent(AttendanceEvent.SaveAttendance)
        marking.uiState.await { it != null && !it.isSaving && it.saveStatusMessage != null }
        // Loading the day again must show the saved marks, each flagged as an existing record,
        // with one absence.
        val reading = koin.get<AttendanceViewModel>()
        reading.onEvent(AttendanceEvent.LoadClassAttendance(classId, "5 A", today, "period_daily"))
        val sheet = reading.uiState.await { it != null && !it.isLoading && it.studentAttendanceList.size == 2 }!!
        assertEquals(mapOf(asha to true, bina to false), sheet.studentAttendanceList.associate { it.studentId to it.isPresent })
        assertTrue(sheet.studentAttendanceList.all { it.hasExistingRecord })
        assertEquals(1, sheet.absentCount)
    }

    @Test
    fun testCreatedThenMarksSavedFeedTheRegisterAndGradeCard() {
        val classId = runBlocking { db.newClass(year = year) }
        val sid = runBlocking {
            db.subjectDao().insert(Subject(name = "गणित", classId = classId, displayOrder = 0))
            db.studentDao().insertStudent(student(classId, "1"))
        }
        val tests = koin.get<TestViewModel>()
        tests.onEvent(TestViewModel.Event.LoadScreen(classId, null))
        tests.onTestNameChange("Unit test 1"); tests.onSubjectChange("गणित")
        tests.onEvalTypeChange("EVAL_FORMATIVE"); tests.onToolChange("TOOL_WRITTEN_TEST")
        tests.onSemesterChange("SEMESTER_1"); tests.onMaxMarksChange("20")
        // The date is entered as dd/MM/yyyy text, so day 5 of month 6 gives 05/06/ followed by the
        // year.
        tests.onDateChange(getCurrentDate().let { "%02d/%02d/%d".format(it.dayOfMonth, it.monthNumber, it.year) })
        tests.saveTest()
        // Either event ends the wait, so a failed save fails here with its event shown.
        tests.uiEvent.await { it == TestViewModel.UiEvent.NavigateToMarksEntry || it is TestViewModel.UiEvent.Error }
            .let { assertEquals(TestViewModel.UiEvent.NavigateToMarksEntry, it) }
        // The class must have exactly this one test; single fails if saving wrote none or more
        // than one.
        val testId = runBlocking { db.testDao().getTestsForClass(classId).first().single().id }

        // parametersOf passes the test id to the ViewModel's Koin definition.
        val marks = koin.get<TestSummaryViewModel> { parametersOf(testId) }
        marks.uiState.await { !it.isLoading && it.studentMarksList.size == 1 }
        marks.onEvent(TestSummaryEvent.MarkChanged(sid, "15"))
        marks.onEvent(TestSummaryEvent.SaveMarks)
        // SaveMarks is not awaited through the ViewModel, so the marks are read from the DAO's
        // flow until the save shows up.
        db.testMarksDao().getMarksForTest(testId).await { it.isNotEmpty() }.single().let {
            assertEquals(15.0, it.marksObtained); assertTrue(it.attendanceStatus)
        }

        val student = runBlocking { db.studentDao().getStudentById(sid).first()!! }
        val register = koin.get<NondwahiViewModel> { parametersOf(classId) }
        // buildUiStateForStudent is called only once the ViewModel has loaded the class details.
        register.uiState.await { it.classDetails != null }
        val maths = runBlocking { register.buildUiStateForStudent(student, "SEMESTER_1") }.subjectRows.single { it.subjectName == "गणित" }
        // 15 of 20 is 75 %, which both the register and the grade card must grade B1.
        assertEquals(15.0, maths.formativeTotal); assertEquals(20.0, maths.formativeMaxTotal); assertEquals("B1", maths.subjectGrade)
        val card = koin.get<GradeCardViewModel> { parametersOf(classId) }
        card.uiState.await { it.classDetails != null }
        val row = runBlocking { card.buildUiStateForStudent(student) }.term1SubjectRows.single { it.subjectLabel == "गणित" }
        assertEquals("B1", row.grade)
    }

    @Test
    fun promotingStudentsMovesThemAndRecordsHistory() {
        val (from, to) = runBlocking { db.newClass(grade = 5, year = year) to db.newClass(grade = 6, year = year) }
        val sid = runBlocking { db.studentDao().insertStudent(student(from, "1")) }
        val promote = koin.get<PromoteStudentsViewModel>()
        promote.loadStudentsAndClasses(from)
        val loaded = promote.uiState.await { it is PromoteStudentsUiState.Loaded } as PromoteStudentsUiState.Loaded
        promote.selectTargetClass(loaded.availableClasses.single { it.id == to })
        promote.promoteSelectedStudents()
        promote.uiState.await { it is PromoteStudentsUiState.PromotionSuccess || it is PromoteStudentsUiState.Error }
            .let { assertTrue(it is PromoteStudentsUiState.PromotionSuccess, "$it") }
        assertEquals(to, runBlocking { db.studentDao().getStudentById(sid).first()!!.classId })
        // historyExists returns a count, and 1 means exactly one history row for this student, old
        // class and year.
        assertEquals(1, runBlocking { db.studentClassHistoryDao().historyExists(sid, from, year) })
        // The student must also have left the old class's active list.
        assertFalse(runBlocking { db.studentDao().getActiveStudentsForClass(from).first() }.any { it.id == sid })
    }

    /** A class of school 1 (the one the summary reads) with its students (roll, name, sex, category, minority); their ids. */
    private fun classWith(name: String, academicYear: String, vararg students: List<Any>): Pair<Long, List<Long>> = runBlocking {
        // Each student list is destructured by position and cast, so a value of the wrong type
        // throws ClassCastException. The rest of each student comes from the student helper.
        val classId = db.classDao().insertClass(Class(schoolId = 1, grade = 5, name = name, academicYear = academicYear))
        classId to db.studentDao().insertStudents(students.map { (roll, first, sex, cat, minority) ->
            student(classId, roll as String, first as String).copy(sex = sex as String, casteCategory = cat as String, minority = minority as Boolean)
        })
    }

    private fun mark(classId: Long, date: String, marks: Map<Long, Boolean>) = runBlocking {
        // Writes attendance through the repository, bypassing any ViewModel, with dates as
        // yyyy-MM-dd text and the period_daily type. getOrThrow fails the test if the save fails.
        koin.get<AttendanceRepository>().bulkSaveOrUpdateAttendance(marks.map { (id, present) -> AttendanceRecord.create(id, classId, date, "period_daily", present) }).getOrThrow()
    }

    @Test
    fun aFutureDateIsRefusedWhenPickedAndWhenSaved() {
        val (classId, _) = classWith("F", year, listOf("1", "Asha", "F", "", false))
        val today = getCurrentDate()
        val tomorrow = today.plus(DatePeriod(days = 1))
        val sheet = koin.get<AttendanceViewModel>()
        sheet.onEvent(AttendanceEvent.LoadClassAttendance(classId, "Class", today, "period_daily"))
        sheet.uiState.await { it != null && !it.isLoading && it.studentAttendanceList.size == 1 }
        sheet.onEvent(AttendanceEvent.UpdateDate(tomorrow))
        // A date picked for tomorrow is refused: the state keeps today and holds a date error.
        assertEquals(today, sheet.uiState.await { it!!.validationErrors.containsKey("date") }!!.date)

        // A sheet opened on that day directly is still refused at save time, and nothing is written.
        sheet.onEvent(AttendanceEvent.ClearValidationErrors)
        sheet.onEvent(AttendanceEvent.LoadClassAttendance(classId, "Class", tomorrow, "period_daily"))
        sheet.uiState.await { it != null && !it.isLoading && it.studentAttendanceList.size == 1 }
        sheet.onEvent(AttendanceEvent.SaveAttendance)
        assertEquals("Cannot save attendance for future date", sheet.uiState.await { it!!.validationErrors.isNotEmpty() }!!.validationErrors["date"])
        // Reading the class's attendance must return no rows, so the refused save wrote nothing.
        assertTrue(runBlocking { db.attendanceDao().getMonthlyAttendance(classId, "").first() }.isEmpty())
    }

    @Test
    fun twoMarkedDaysFillTheMonthlyRegisterAndTheStudentsMonths() {
        // Marathi, the program's first language, formats numbers in Devanagari digits.
        Locale.setDefault(Locale("mr"))
        val (classId, ids) = classWith("R", "2024-25", listOf("1", "Asha", "F", "", false), listOf("2", "Bina", "F", "", false))
        val (asha, bina) = ids
        // On day 3 both students are present, and on day 4 the second is absent: 3 presents out of
        // 4 marks.
        mark(classId, "2024-06-03", mapOf(asha to true, bina to true))
        mark(classId, "2024-06-04", mapOf(asha to true, bina to false))

        // The class's year is past, so the register opens on its first month, June 2024.
        val register = koin.get<MonthlyAttendanceViewModel>()
        register.onEvent(MonthlyAttendanceEvent.LoadDetails(classId, 0L))
        val table = register.uiState.await { !it.isLoading && it.attendanceData.studentRows.size == 2 }.attendanceData
        // dailyStatus is indexed by day of month. Flattened per student, days 3 and 4 read P, P
        // for the first student and P, A for the second.
        assertEquals(listOf("P", "P", "P", "A"), table.studentRows.flatMap { row -> listOf(row.dailyStatus[3], row.dailyStatus[4]) })
        assertEquals(listOf(2, 1), listOf(table.dailyPresentTotals[3], table.dailyPresentTotals[4]))
        assertEquals(listOf(0, 1), listOf(table.dailyAbsentTotals[3], table.dailyAbsentTotals[4]))
        assertEquals(2, table.totalWorkingDays)
        // Each percentage is presents over the two working days: 2/2 is 100 and 1/2 is 50.
        assertEquals(listOf(100f, 50f), table.studentRows.map { it.presentPercentage })
        // the exported register counts the two marked days as the month's working days
        val footer = XSSFWorkbook(register.exportToExcel().getOrThrow().inputStream()).use { wb -> wb.getSheetAt(0).associate { it.getCell(1)?.toString() to it.getCell(2)?.toString() } }
        assertEquals("2", footer["एकूण कामाचे दिवस / Total Working Days:"])
        // The expected value is formatted in the same default Marathi locale as the export, so the
        // digits match. 75 is the mean of 100 and 50, and also 3 of 4 marks.
        assertEquals(String.format("%.2f%%", 75.0), footer["सरासरी मासिक उपस्थिती / Average Monthly Attendance:"])

        val months = koin.get<StudentAttendanceViewModel>()
        months.onEvent(StudentAttendanceEvent.LoadScreenData(classId, bina))
        // Waits until the second student's screen holds all twelve monthly rows.
        val list = months.uiState.await { it != null && it.selectedStudent?.id == bina && !it.isLoading && it.monthlyAttendanceList.size == 12 }!!.monthlyAttendanceList
        // June holds the two marked days with one absence, giving 1 of 2, or 50 %. Every later
        // month must be empty.
        assertEquals(MonthlyAttendanceDataUiModel("JUN 2024", "2024-06", 2, 1, 1, 50f), list.first())
        assertTrue(list.drop(1).all { it.workingDays == 0 && it.presentPercentage == 0f })
    }

    @Test
    fun theDaysSummaryExportsEachClassByCategoryAndGender() {
        val (c1, s1) = classWith("S1", "2024-25", listOf("1", "Asha", "F", "OBC", false), listOf("2", "Ravi", "M", "OBC", false), listOf("3", "Sunil", "M", "SC", false))
        val (c2, s2) = classWith("S2", "2024-25", listOf("1", "Gita", "F", "SC", false))
        // Only the second student of S1 is absent on that day.
        mark(c1, "2024-08-14", mapOf(s1[0] to true, s1[1] to false, s1[2] to true))
        mark(c2, "2024-08-14", mapOf(s2[0] to true))

        val summary = koin.get<AllStudentSummaryViewModel>()
        // Waits until S2 is listed before picking the day.
        summary.summaryData.await { rows -> rows.any { it.className == "S2" } }
        summary.onDateSelected(LocalDate(2024, 8, 14))
        // The totals are set last, after the classes' rows.
        summary.overallStatistics.await { it?.totalPresent == 3 }
        val sheet = XSSFWorkbook(summary.exportToExcel().getOrThrow().inputStream()).getSheetAt(0)
        // The header row is the first whose first cell starts with the class-column label. Its
        // texts give each category column's index.
        val header = sheet.first { it.getCell(0)?.stringCellValue?.startsWith("इयत्ता") == true }.map { it.stringCellValue }
        // Each class has a boys, a girls and a total row; the cells are counts by category, then the total.
        fun rowsOf(name: String) = sheet.dropWhile { it.getCell(0)?.stringCellValue != name }.take(3)
            .map { row -> listOf("OBC", "SC", "एकूण\nTotal").map { row.getCell(header.indexOf(it)).stringCellValue } }
        // These rows count enrolled students, not presents. S1's boys are one OBC and one SC and
        // its one girl is OBC, with the absent boy included.
        assertEquals(listOf(listOf("1", "1", "2"), listOf("1", "0", "1"), listOf("2", "1", "3")), rowsOf("S1"))
        // S2's only student is an SC girl, so its boys row is all zeros.
        assertEquals(listOf(listOf("0", "0", "0"), listOf("0", "1", "1"), listOf("0", "1", "1")), rowsOf("S2"))
        // Present boys 1 and girls 2 count across both classes: the SC boy and the OBC girl of S1,
        // and S2's girl.
        assertTrue(sheet.any { it.getCell(0)?.stringCellValue?.contains("Present Boys: 1  |  हजर मुली / Present Girls: 2") == true })
    }

    @Test
    fun categoryWiseCountsSplitByGenderAndMinority() {
        // The student whose sex is written in Devanagari must be counted as a boy, and the one
        // with a blank category must be counted under N/A.
        val (classId, ids) = classWith("C", "2024-25", listOf("1", "Asha", "F", "OBC", false), listOf("2", "Ravi", "M", "OBC", true),
            listOf("3", "Sunil", "पुरुष", "OBC", false), listOf("4", "Gita", "F", "", false))
        mark(classId, "2024-09-02", mapOf(ids[0] to true, ids[1] to true, ids[2] to false, ids[3] to true))
        val students = koin.get<StudentViewModel>()
        students.onAttendanceDateSelected(classId, LocalDate(2024, 9, 2))
        students.loadCategoryStudentCountsSummary(classId)
        // Two categories are expected, OBC and N/A.
        val counts = students.categoryStudentCountsSummary.await { it.size == 2 }
        // Minority splits within a category: the minority boy is counted apart from the
        // non-minority boy and girl.
        assertEquals(CategoryBreakdown(nonMinority = GenderCounts(boys = 1, girls = 1), minority = GenderCounts(boys = 1)), counts["OBC"])
        assertEquals(GenderCounts(girls = 1), counts["N/A"]!!.total)
        // Attendance counts only presents on the chosen day. The absent OBC boy drops out, leaving
        // one boy and two girls.
        assertEquals(GenderCounts(boys = 1, girls = 2), students.classAttendanceCounts.await { it.total == 3 })
    }
}
