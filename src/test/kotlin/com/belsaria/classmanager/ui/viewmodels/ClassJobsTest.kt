/*
 * Runs the school, class and subject jobs behind the class screens through ViewModels from the
 * program's Koin modules. With the per-class lifecycle, one Koin context and one temp-folder
 * database serve all tests. Each test makes its own class or, for the school profile, picks its
 * school out by name. JUnit's `Test` is imported as `JobTest` because the model class `Test` is
 * also needed here. A test starts a job, waits with `await` for the state that ends it, then reads
 * the result back through the DAOs.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.TestInstance
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test as JobTest

/** The school, class and subject jobs of the class screens, driven through their ViewModels. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ClassJobsTest {
    private lateinit var koin: Koin
    private lateinit var db: AppDatabase

    /**
     * One context and one database for the whole class; the per-class lifecycle lets this be a
     * member function.
     */
    @BeforeAll fun start() {
        val path = Files.createTempDirectory("class-jobs").resolve("student_management_db").toString()
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
    }

    @AfterAll fun stop() = stopKoin()

    /**
     * Blocks until the flow emits a value that passes `until`, checking a StateFlow's current
     * value first; fails after 20 000 ms.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    @JobTest
    fun schoolProfileIsSavedThenUpdated() {
        val school = koin.get<SchoolViewModel>()
        // The state starts null, so the form is edited only after it has loaded.
        school.uiState.await { it != null }
        school.onEvent(SchoolEvent.UpdateName("Z.P. School")); school.onEvent(SchoolEvent.UpdateUdise("27010100101"))
        school.onEvent(SchoolEvent.UpdateAddress("Pune 411001")); school.onEvent(SchoolEvent.UpdateHeadMasterName("S. Joshi"))
        school.onEvent(SchoolEvent.SaveSchoolInfo)
        // Waiting for an error as well ends the wait on failure, and the assert then shows the
        // error.
        school.uiState.await { it?.isSuccess == true || it?.error != null }.let { assertEquals(null, it?.error) }
        // Marks the first save's messages as shown before the second save.
        school.onEvent(SchoolEvent.MessagesShown)
        school.onEvent(SchoolEvent.UpdatePhoneNo("9876543210")); school.onEvent(SchoolEvent.SaveSchoolInfo)
        school.uiState.await { it?.isSuccess == true || it?.error != null }.let { assertEquals(null, it?.error) }
        // Other tests add schools to the shared database through `newClass`, so the saved school
        // is picked by name after waiting for a phone number to appear.
        val saved = db.schoolDao().getAllSchools().await { it.any { s -> s.phoneNo != null } }.single { it.name == "Z.P. School" }
        assertEquals(listOf("27010100101", "Pune 411001", "S. Joshi", "9876543210"), listOf(saved.udise, saved.address, saved.headMasterName, saved.phoneNo))
    }

    @JobTest
    fun classIsCreatedWithItsGradesSubjectsAndTakesMore() {
        // Creates a throwaway class only to get the id of a school that exists.
        val schoolId = runBlocking { db.classDao().getClassById(db.newClass()).first()!!.schoolId }
        val classes = koin.get<ClassViewModel>()
        // The short year "2025-26" is expected to be stored in its full "2025-2026" form.
        classes.createClass(schoolId, 3, "B", "2025-26", "")
        val classId = (classes.uiState.await { it is ClassUiState.SaveSuccess || it is ClassUiState.Error } as ClassUiState.SaveSuccess).classId
        assertEquals("2025-2026", runBlocking { db.classDao().getClassById(classId).first()!!.academicYear })
        // Waits for subjects to appear without any being added, so creating the class adds some on
        // its own.
        db.subjectDao().getSubjectsForClass(classId).await { it.isNotEmpty() }
        // The class id goes to the SubjectViewModel as a Koin parameter.
        val subjects = koin.get<SubjectViewModel> { parametersOf(classId) }
        subjects.onEvent(SubjectViewModel.SubjectUserEvent.AddSubject("Drawing", weeklyPeriods = 2))
        // Finishes only once a "Drawing" row with 2 weekly periods is stored.
        db.subjectDao().getSubjectsForClass(classId).await { list -> list.any { it.name == "Drawing" && it.weeklyPeriods == 2 } }
    }

    @JobTest
    fun editedClassIsSavedAndItsFormCloses() {
        val classId = runBlocking { db.newClass() }
        val classes = koin.get<ClassViewModel>()
        classes.loadClass(classId)
        val loaded = classes.uiState.await { it is ClassUiState.Success } as ClassUiState.Success
        // Keeps the loaded school, grade and subjects and changes only the name, year and last
        // field.
        classes.updateClass(classId, loaded.schoolId, loaded.grade, "C", "2024-2025", "", loaded.subjects)
        classes.uiState.await { it is ClassUiState.SaveSuccess }
        // the class read again after the update does not take the place of the success the form closes on
        runBlocking { delay(500) }
        // Checks the state 500 ms after the success, not only that a success was seen.
        assertTrue(classes.uiState.value is ClassUiState.SaveSuccess)
        assertEquals("C", runBlocking { db.classDao().getClassById(classId).first()!!.name })
    }

    @JobTest
    fun classIsImportedFromACceWorkbook() {
        val schoolId = runBlocking { db.classDao().getClassById(db.newClass()).first()!!.schoolId }
        // Builds the workbook in memory. Row and cell numbers are zero-based positions the
        // importer reads: on "students", row 1 holds the school name, grade and a class name
        // wrapped in dashes, and row 3 the year and a school code. Student rows start at row 7,
        // each with roll number, a register number, a name in "surname first middle" order, sex
        // and birth date. The expected first names Asha and Bina show that the second word of the
        // name is taken as the first name.
        val bytes = ByteArrayOutputStream().also { out ->
            XSSFWorkbook().use { wb ->
                val students = wb.createSheet("students")
                students.createRow(1).apply { createCell(6).setCellValue("Z.P. School"); createCell(18).setCellValue("4"); createCell(24).setCellValue("-A-") }
                students.createRow(3).apply { createCell(3).setCellValue("2025-2026"); createCell(21).setCellValue("27010100101") }
                listOf("Patil Asha Ravi", "More Bina Anil").forEachIndexed { i, name ->
                    students.createRow(7 + i).apply {
                        createCell(1).setCellValue("${i + 1}"); createCell(2).setCellValue("G${i + 1}"); createCell(3).setCellValue(name)
                        createCell(6).setCellValue("F"); createCell(7).setCellValue("05/11/2015")
                    }
                }
                // InputT1 names one subject at row 1, cell 3; InputT2 is present but empty.
                wb.createSheet("InputT1").createRow(1).createCell(3).setCellValue("गणित")
                wb.createSheet("InputT2")
                wb.write(out)
            }
        }.toByteArray()
        // Order matters: the target school is set, the file is parsed and its header waited on,
        // and only then is the import committed.
        val import = koin.get<CceImportViewModel>()
        import.setupForNewClass(schoolId)
        import.onFileSelected("class.xlsx", bytes)
        import.uiState.await { it.headerInfo != null || it.errorMessage != null }.let { assertEquals(null, it.errorMessage) }
        import.commitFullOnboarding()
        import.uiState.await { it.isSuccess || it.errorMessage != null }.let { assertTrue(it.isSuccess, it.errorMessage) }
        // The one class of grade 4 in that school is the imported one.
        val imported = runBlocking { db.classDao().getClassesForSchool(schoolId).first() }.single { it.grade == 4 }
        // "-A-" in the sheet becomes the class name "A".
        assertEquals("A", imported.name)
        assertEquals(listOf("Asha", "Bina"), runBlocking { db.studentDao().getStudentsForClass(imported.id).first() }.map { it.firstName }.sorted())
        // The only subject is the one InputT1 named.
        assertEquals(listOf("गणित"), runBlocking { db.subjectDao().getSubjectsForClass(imported.id).first() }.map { it.name })
    }

    @JobTest
    fun deletingAClassRemovesItsStudentsAndTests() {
        // The class gets one student and one test, so the checks below show both are removed with
        // it.
        val classId = runBlocking { db.newClass() }
        runBlocking {
            db.studentDao().insertStudent(student(classId, "1"))
            db.testDao().insertTest(Test(classId = classId, testName = "T1", subject = "गणित", evalType = "EVAL_FORMATIVE",
                evalTool = "TOOL_WRITTEN_TEST", date = "01/07/2025", semester = "SEMESTER_1", maxMarks = 20.0))
        }
        val students = koin.get<StudentViewModel>()
        students.deleteClassAndRelatedData(classId)
        // The status is a pair: it is done once the second part is non-null, and the first part
        // must be true, with the second part as the failure message.
        students.classDeletionStatus.await { it.second != null }.let { assertTrue(it.first, it.second) }
        runBlocking {
            assertEquals(null, db.classDao().getClassById(classId).first())
            assertEquals(emptyList(), db.studentDao().getStudentsForClass(classId).first())
            assertEquals(emptyList(), db.testDao().getTestsForClass(classId).first())
        }
    }
}
