package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.getCurrentDate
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
import java.nio.file.Files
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
    private val year = AcademicYearHelper.getCurrentAcademicYear()

    @BeforeAll fun start() {
        val path = Files.createTempDirectory("vm-jobs").resolve("student_management_db").toString()
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
    }

    @AfterAll fun stop() = stopKoin()

    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    @Test
    fun savedStudentAppearsInTheClassList() {
        val classId = runBlocking { db.newClass(year = year) }
        val students = koin.get<StudentViewModel>()
        students.insertStudent(student(classId, "1", "Asha"))
        students.uiState.await { it is StudentUiState.SaveSuccess || it is StudentUiState.Error }.let { assertTrue(it is StudentUiState.SaveSuccess, "$it") }
        val list = koin.get<StudentListViewModel>()
        list.loadActiveStudents(classId)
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
        marking.onEvent(AttendanceEvent.ToggleStudentPresent(bina, false))
        marking.onEvent(AttendanceEvent.SaveAttendance)
        marking.uiState.await { it != null && !it.isSaving && it.saveStatusMessage != null }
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
        tests.onDateChange(getCurrentDate().let { "%02d/%02d/%d".format(it.dayOfMonth, it.monthNumber, it.year) })
        tests.saveTest()
        tests.uiEvent.await { it == TestViewModel.UiEvent.NavigateToMarksEntry || it is TestViewModel.UiEvent.Error }
            .let { assertEquals(TestViewModel.UiEvent.NavigateToMarksEntry, it) }
        val testId = runBlocking { db.testDao().getTestsForClass(classId).first().single().id }

        val marks = koin.get<TestSummaryViewModel> { parametersOf(testId) }
        marks.uiState.await { !it.isLoading && it.studentMarksList.size == 1 }
        marks.onEvent(TestSummaryEvent.MarkChanged(sid, "15"))
        marks.onEvent(TestSummaryEvent.SaveMarks)
        db.testMarksDao().getMarksForTest(testId).await { it.isNotEmpty() }.single().let {
            assertEquals(15.0, it.marksObtained); assertTrue(it.attendanceStatus)
        }

        val student = runBlocking { db.studentDao().getStudentById(sid).first()!! }
        val register = koin.get<NondwahiViewModel> { parametersOf(classId) }
        register.uiState.await { it.classDetails != null }
        val maths = runBlocking { register.buildUiStateForStudent(student, "SEMESTER_1") }.subjectRows.single { it.subjectName == "गणित" }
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
        assertEquals(1, runBlocking { db.studentClassHistoryDao().historyExists(sid, from, year) })
        assertFalse(runBlocking { db.studentDao().getActiveStudentsForClass(from).first() }.any { it.id == sid })
    }
}
