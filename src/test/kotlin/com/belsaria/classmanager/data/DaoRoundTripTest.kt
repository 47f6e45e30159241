/*
 * Round-trips rows through each DAO of the program's database: schools, classes with subjects,
 * students with soft delete and history, attendance, test marks and timetable. Every test goes
 * through withDb, which opens a fresh database file in the JUnit temporary directory and runs the
 * body as a suspending extension on AppDatabase. withDb closes the database even when an assertion
 * fails. Flow queries are read once with first(), so each check sees the tables as the writes
 * above it left them.
 */
package com.belsaria.classmanager.data

import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.StudentClassHistory
import com.belsaria.classmanager.data.model.StudentRollHistory
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test as ClassTest
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DaoRoundTripTest {
    /**
     * JUnit injects a new directory for each test, so no test sees another test's database file.
     */
    @TempDir lateinit var dir: Path

    private fun withDb(block: suspend com.belsaria.classmanager.data.database.AppDatabase.() -> Unit) {
        val db = openTestDb(dir)
        // runBlocking lets the suspending DAO calls run inside a plain test method, and finally
        // closes the database whether the block passes or throws.
        try { runBlocking { db.block() } } finally { db.close() }
    }

    @Test
    fun schoolUpdateAndRead() = withDb {
        val id = schoolDao().insertSchool(com.belsaria.classmanager.data.model.School(name = "S", udise = "1", address = "A"))
        val school = schoolDao().getSchoolById(id).first()!!
        // The copy keeps the same primary key, so the update replaces the row rather than adding a
        // second one.
        schoolDao().updateSchool(school.copy(headMasterName = "H", logo = "/x.png"))
        // Comparing the whole data class shows that the two changed fields came back and the other
        // fields kept their values. single() shows that the update added no second school.
        assertEquals(school.copy(headMasterName = "H", logo = "/x.png"), schoolDao().getAllSchools().first().single())
    }

    @Test
    fun classWithSubjectsInOrderAndCascade() = withDb {
        val classId = newClass()
        // The subjects are inserted out of display order (Maths 1, Marathi 0), so the next
        // assertion shows that the query sorts by displayOrder rather than by insertion order.
        subjectDao().insertAll(listOf(Subject(name = "Maths", classId = classId, displayOrder = 1), Subject(name = "Marathi", classId = classId, displayOrder = 0, weeklyPeriods = 6)))
        assertEquals(listOf("Marathi", "Maths"), subjectDao().getSubjectsForClass(classId).first().map { it.name })
        // This is the highest displayOrder among the class's subjects, which is 1 for the two rows
        // above.
        assertEquals(1, subjectDao().getMaxDisplayOrder(classId))
        assertEquals(2, classDao().getClassWithSubjects(classId).first()!!.subjects.size)
        // Deleting the class also removes its subjects, and with no subject rows left the max
        // query returns null rather than 0.
        classDao().deleteClassById(classId)
        assertTrue(subjectDao().getSubjectsForClass(classId).first().isEmpty())
        assertNull(subjectDao().getMaxDisplayOrder(classId))
    }

    @Test
    fun studentSoftDeleteRestoreAndHistory() = withDb {
        val classId = newClass()
        // Ids come back in list order, so ids[0] is Asha (roll 2) and ids[1] is Bina (roll 1).
        val ids = studentDao().insertStudents(listOf(student(classId, "2"), student(classId, "1", "Bina")))
        // Soft-deletes Asha with a leaving date of 15-03-2025: she drops out of the active list at
        // once, but the row stays and restore can bring it back.
        studentDao().softDeleteStudent(ids[0], "15-03-2025", "T", "Left", "5", "", "2024-25", "Good", "Good", null)
        assertEquals(listOf("Bina"), studentDao().getActiveStudentsForClass(classId).first().map { it.firstName })
        // In March 2025 both students still count because the leaving date falls inside that
        // month; from April only Bina remains.
        assertEquals(2, studentDao().getStudentsActiveInMonthFixed(classId, "2025-03").first().size)
        assertEquals(1, studentDao().getStudentsActiveInMonthFixed(classId, "2025-04").first().size)
        studentDao().restoreStudent(ids[0])
        assertTrue(studentDao().getStudentById(ids[0]).first()!!.isActive)
        // A roll number is recorded per month, separately from the student's own rollNo, and the
        // monthly lookup returns it.
        studentDao().insertRollHistory(StudentRollHistory(studentId = ids[0], classId = classId, rollNo = "7", monthYear = "2025-03", recordedAt = "2025-03-01"))
        assertEquals("7", studentDao().getStudentRollForMonth(ids[0], "2025-03")!!.rollNo)
        val history = StudentClassHistory(studentId = ids[1], classId = classId, academicYear = "2024-25", promotedAt = "2025-04-01")
        // insert returns the new row id, which is positive on success. historyExists then gives 1
        // for that student, class and year.
        assertTrue(studentClassHistoryDao().insert(history) > 0)
        assertEquals(1, studentClassHistoryDao().historyExists(ids[1], classId, "2024-25"))
        assertEquals(listOf(ids[1]), studentClassHistoryDao().getStudentIdsForClassHistory(classId, "2024-25"))
    }

    @Test
    fun attendanceByClassAndMonth() = withDb {
        val classId = newClass()
        val sid = studentDao().insertStudent(student(classId, "1"))
        // The same student has one absent day (3 March) and one present day (4 March).
        attendanceDao().insertAttendanceRecords(listOf(AttendanceRecord.create(sid, classId, "2025-03-03", "Daily", false), AttendanceRecord.create(sid, classId, "2025-03-04", "Daily", true)))
        // Reading by class and date returns only the 3 March record, and its absent flag reads
        // back as not present.
        val records = attendanceDao().getAttendanceForClassByDate(classId, "2025-03-03").first()
        assertFalse(records.single().isPresent())
        // Both recorded days count as working days for March, including the one the student
        // missed.
        assertEquals(2, attendanceDao().getWorkingDaysForClassInMonth(classId, "2025-03"))
    }

    @Test
    fun testMarksAreUniqueAndGoWithTheirTest() = withDb {
        val classId = newClass()
        val sid = studentDao().insertStudent(student(classId, "1"))
        val testId = testDao().insertTest(ClassTest(classId = classId, testName = "Unit 1", subject = "Maths", evalType = "EVAL_FORMATIVE", evalTool = "TOOL_WRITTEN_TEST", date = "01-08-2024", semester = "SEMESTER_1", maxMarks = 20.0))
        testMarksDao().insertOrUpdateMarks(listOf(TestMarks(testId = testId, studentId = sid, attendanceStatus = true, marksObtained = 12.0)))
        // The second write for the same test and student replaces the first instead of adding a
        // row, so single() sees 15.5.
        testMarksDao().insertOrUpdateMarks(listOf(TestMarks(testId = testId, studentId = sid, attendanceStatus = true, marksObtained = 15.5)))
        assertEquals(15.5, testMarksDao().getMarksForTest(testId).first().single().marksObtained)
        // Removes the test and its marks together, so afterwards neither the test nor the
        // student's mark is found.
        testDao().deleteTestAndAssociatedMarks(testId)
        assertNull(testDao().getTestById(testId).first())
        assertNull(testMarksDao().getMarkForStudent(testId, sid))
    }

    @Test
    fun timetableConfigAndEntries() = withDb {
        val classId = newClass()
        timetableDao().upsertConfig(TimetableConfig(classId = classId, periodsPerDay = 8))
        timetableDao().upsertEntries(listOf(TimetableEntry(classId = classId, dayOfWeek = "MON", periodNumber = 1, subjectName = "Maths")))
        // This entry has the same class, day and period as the one above, so the upsert replaces
        // Maths with Marathi and Monday keeps a single entry.
        timetableDao().upsertEntry(TimetableEntry(classId = classId, dayOfWeek = "MON", periodNumber = 1, subjectName = "Marathi"))
        assertEquals(8, timetableDao().getConfigForClass(classId)!!.periodsPerDay)
        assertEquals("Marathi", timetableDao().getEntriesForClassAndDay(classId, "MON").single().subjectName)
    }
}
