/*
 * Exercises the repositories' rules over the real database. It covers student validation and
 * promotion, export and import with family and bank rows, replacing attendance, ranking ties,
 * confirmed class deletion, subject ordering and the limit on anecdotal records. As in the DAO
 * tests, withDb gives each test a fresh database file and closes it afterwards. classes() and
 * students() wire the repositories from that database's DAOs; the student repository takes a class
 * repository and the per-topic repositories it passes related rows to.
 */
package com.belsaria.classmanager.data

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.FinancialInfo
import com.belsaria.classmanager.data.model.Test as ClassTest
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.ClassRepository.ClassDeletionResult
import com.belsaria.classmanager.data.repository.FamilyInfoRepository
import com.belsaria.classmanager.data.repository.FinancialInfoRepository
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.StudentClassHistoryRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.data.repository.ValidationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull

class RepositoryRulesTest {
    @TempDir lateinit var dir: Path

    private fun withDb(block: suspend AppDatabase.() -> Unit) {
        val db = openTestDb(dir)
        try { runBlocking { db.block() } } finally { db.close() }
    }

    /**
     * A new ClassRepository is built on each call from the same database's DAOs.
     */
    private fun AppDatabase.classes() = ClassRepository(classDao(), studentDao(), attendanceDao(), testDao(), familyInfoDao(), admissionInfoDao(), financialInfoDao(), healthRecordDao())

    private fun AppDatabase.students() = StudentRepository(studentDao(), FamilyInfoRepository(familyInfoDao()), AdmissionInfoRepository(admissionInfoDao()),
        FinancialInfoRepository(financialInfoDao()), HealthRecordRepository(healthRecordDao()), classes(), StudentClassHistoryRepository(studentClassHistoryDao(), studentDao()))

    @Test
    fun studentRulesAndAPromotionThatKeepsThePastClassWhole() = withDb {
        val repo = students()
        // The old class is grade 4 in 2020-21; the next class, in the same school, is grade 5 in
        // 2021-22.
        val oldClass = classDao().getClassById(newClass(grade = 4, year = "2020-21")).first()!!
        val nextClass = classDao().getClassById(classDao().insertClass(Class(schoolId = oldClass.schoolId, grade = 5, name = "A", academicYear = "2021-22"))).first()!!
        // Roll number "0" is refused, and the ValidationException comes back inside the Result
        // rather than being thrown.
        assertIs<ValidationException>(repo.insertStudent(student(oldClass.id, "0")).exceptionOrNull())
        val id = repo.insertStudent(student(oldClass.id, "1")).getOrThrow()
        // A second roll "1" in the same class is refused, even under another first name.
        assertIs<ValidationException>(repo.insertStudent(student(oldClass.id, "1", "Bina")).exceptionOrNull())
        // Inserting through the repository also writes a family row, with the father's name taken
        // from the student.
        assertEquals("Ravi", familyInfoDao().getFamilyInfoByStudentId(id).first()!!.fathersNameFamily)
        repo.promoteStudentWithHistory(repo.getStudentById(id).first()!!, nextClass, oldClass).getOrThrow()
        assertEquals(listOf(id), repo.getActiveStudentsForClass(nextClass.id).first().map { it.id })
        // After promotion the student is active in the new class and is still listed, along with
        // March 2021, for the old class, so the past class stays complete.
        assertEquals(listOf(id), repo.getActiveStudentsForClass(oldClass.id).first().map { it.id })
        assertEquals(listOf(id), repo.getStudentsActiveInMonth(oldClass.id, "2021-03").first().map { it.id })
    }

    @Test
    fun exportThenImportCarriesTheFamilyAndBankDetails() = withDb {
        val repo = students()
        val id = repo.insertStudent(student(newClass(), "1")).getOrThrow()
        // The bank row is written directly through the DAO, next to the student the repository
        // created.
        financialInfoDao().insertFinancialInfo(FinancialInfo(id, "12345678901", "SBIN0000001", "SBI", "Pune", "Ravi Patil", "Father"))
        // Export reads the students of that student's class together with their related rows.
        val exported = repo.getStudentsForExport(studentDao().getStudentById(id).first()!!.classId).first()
        val target = newClass(grade = 6)
        // Importing into a new grade 6 class reports one student added.
        assertEquals(1, repo.importStudents(target, exported).getOrThrow())
        val copy = studentDao().getStudentsForClass(target).first().single()
        // The copy is a new student with its own id, and both its family row and its bank row were
        // carried across.
        assertEquals("Sita", familyInfoDao().getFamilyInfoByStudentId(copy.id).first()!!.mothersNameFamily)
        assertEquals("Father", financialInfoDao().getFinancialInfo(copy.id).first()!!.relaion)
    }

    @Test
    fun aSecondAttendanceMarkReplacesTheFirst() = withDb {
        val classId = newClass()
        val sid = studentDao().insertStudent(student(classId, "1"))
        val repo = AttendanceRepository(attendanceDao())
        // The first mark for this student and date returns "saved" and the second returns
        // "updated". Only the later, absent mark remains.
        assertEquals("saved", repo.saveOrUpdateAttendance(AttendanceRecord.create(sid, classId, "2025-03-03", "period_daily", true)).getOrThrow())
        assertEquals("updated", repo.saveOrUpdateAttendance(AttendanceRecord.create(sid, classId, "2025-03-03", "period_daily", false)).getOrThrow())
        assertFalse(repo.getAttendanceForClassByDate(classId, "2025-03-03").first().single().isPresent())
    }

    @Test
    fun rankingsShareTiesAndClassDeletionAsksFirst() = withDb {
        val classId = newClass()
        // Rolls 1, 2 and 3 score 90, 80 and 90 in the test below.
        val ids = studentDao().insertStudents(listOf(student(classId, "1"), student(classId, "2"), student(classId, "3")))
        val testId = testDao().insertTest(ClassTest(classId = classId, testName = "T", subject = "Maths", evalType = "EVAL_SUMMATIVE", evalTool = "TOOL_WRITTEN_EXAM", date = "01-10-2024", semester = "SEMESTER_1", maxMarks = 100.0))
        ids.zip(listOf(90.0, 80.0, 90.0)).forEach { (sid, m) -> testDao().insertTestMarks(TestMarks(testId = testId, studentId = sid, attendanceStatus = true, marksObtained = m)) }
        val stats = TestRepository(testDao(), classDao(), schoolDao(), studentDao()).calculateTestStatistics(testId)
        // The two 90s share rank 1 and the 80 gets rank 3, so rank 2 is skipped.
        assertEquals(listOf(1, 1, 3), stats.marksWithRanks.map { it.rank })
        // An unforced delete of a class that holds students and a test returns
        // RequiresConfirmation.
        assertIs<ClassDeletionResult.RequiresConfirmation>(classes().deleteClassAndAllRelatedData(classId).getOrThrow())
        // The forced delete reports Success(3), and the class's test is gone afterwards.
        assertEquals(ClassDeletionResult.Success(3), classes().deleteClassAndAllRelatedData(classId, force = true).getOrThrow())
        assertNull(testDao().getTestById(testId).first())
    }

    @Test
    fun subjectNamesAreUniqueInAClassAndTakeTheNextPlace() = withDb {
        val classId = newClass()
        val repo = SubjectRepository(subjectDao())
        repo.insertSubject("Maths", classId).getOrThrow()
        repo.insertSubject("Science", classId).getOrThrow()
        // Names are unique within a class, so a second Maths is refused with a
        // ValidationException.
        assertIs<ValidationException>(repo.insertSubject("Maths", classId).exceptionOrNull())
        // Each new subject takes the next display place: Maths gets 0 and Science gets 1.
        assertEquals(listOf(0, 1), repo.getSubjectsForClass(classId).first().map { it.displayOrder })
    }

    @Test
    fun anecdotalRecordsStopAtFourAndCloseGapsOnDelete() = withDb {
        val classId = newClass()
        val sid = studentDao().insertStudent(student(classId, "1"))
        val repo = AnecdotalRecordRepository(anecdotalRecordDao())
        // Four notes for the same student, subject 1 and semester; each call returns the new
        // record's id.
        val added = (1..4).map { repo.addRecord(sid, classId, 1, "SUBJECT", "SEMESTER_1", "Note $it").getOrThrow() }
        // A fifth note for that subject and semester is refused with an IllegalStateException
        // inside the Result.
        assertIs<IllegalStateException>(repo.addRecord(sid, classId, 1, "SUBJECT", "SEMESTER_1", "Fifth").exceptionOrNull())
        repo.deleteRecord(added[1])
        val left = repo.getRecordsForSubject(sid, 1, "SUBJECT", "SEMESTER_1").first()
        // Deleting the second note renumbers the rest without a gap: Note 3 moves from index 3 to
        // 2, and Note 4 moves to 3.
        assertEquals(listOf("Note 1" to 1, "Note 3" to 2, "Note 4" to 3), left.map { it.text to it.recordIndex })
    }
}
