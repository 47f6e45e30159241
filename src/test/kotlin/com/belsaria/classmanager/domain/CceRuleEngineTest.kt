/*
 * Checks CceRuleEngine against a database in a temp folder. It asks whether a new test of a
 * subject fits the category marks left by the tests already stored, and whether a student's marks
 * may be recorded for a replacement test. Tests go in through TestRepository and marks through
 * TestMarksRepository, the same repositories the engine is built on. Each assertion therefore
 * depends on the rows inserted before it, so the steps must stay in this order.
 */
package com.belsaria.classmanager.domain

import com.belsaria.classmanager.data.model.Test as ClassTest
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.openTestDb
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.data.student
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class CceRuleEngineTest {
    @TempDir lateinit var dir: Path

    @Test
    fun `category limits of tests and of a student's evaluated marks`() {
        val db = openTestDb(dir)
        // runBlocking lets the suspend repository calls run on the test thread, and the finally
        // block closes the database even when an assertion throws.
        try { runBlocking {
            val classId = db.newClass(grade = 3)
            val tests = TestRepository(db.testDao(), db.classDao(), db.schoolDao(), db.studentDao())
            val markRepo = TestMarksRepository(db.testMarksDao(), db.testDao(), db.studentDao())
            val engine = CceRuleEngine(tests, markRepo)
            fun test(subject: String, type: String, max: Double) =
                ClassTest(classId = classId, testName = "T", subject = subject, evalType = type, evalTool = "TOOL_WRITTEN_TEST", date = "01/07/2024", semester = "SEMESTER_1", maxMarks = max)
            // With this 40-mark formative test stored, a 30-mark one would need 70 of the limit of
            // 60 and is refused, while a 20-mark one exactly fills it.
            val first = tests.insertTest(test("गणित", "EVAL_FORMATIVE", 40.0))
            suspend fun create(subject: String, max: Double, type: String = "EVAL_FORMATIVE") =
                engine.validateTestCreation("3", classId, subject, type, "SEMESTER_1", max)

            // grade 3 formative limit is 60; "Mathematics" is the same slot as "गणित"
            assertIs<ValidationResult.Error>(create("Mathematics", 30.0))
            assertEquals(ValidationResult.Success(), create("गणित", 20.0))
            // Summative marks are counted apart from the 40 formative ones, so 40 is accepted
            // here.
            assertEquals(ValidationResult.Success(), create("गणित", 40.0, "EVAL_SUMMATIVE"))
            val second = tests.insertTest(test("गणित", "EVAL_FORMATIVE", 20.0))
            // Now 40 + 20 fills the 60: a further 20-mark test is accepted only as a replacement,
            // and a 15-mark one is refused.
            assertEquals(ValidationResult.Success(isReplacement = true), create("गणित", 20.0))
            assertIs<ValidationResult.Error>(create("गणित", 15.0))
            // co-curricular subjects: only the subject's total of 100 counts
            tests.insertTest(test("कलाशिक्षण", "EVAL_FORMATIVE", 90.0))
            assertIs<ValidationResult.Error>(create("कलाशिक्षण", 20.0, "EVAL_SUMMATIVE"))

            val replacement = tests.insertTest(test("गणित", "EVAL_FORMATIVE", 20.0))
            val studentId = db.studentDao().insertStudent(student(classId, "1"))
            suspend fun marks(vararg present: Pair<Long, Boolean>) = markRepo.insertOrUpdateMarks(present.map { (testId, p) ->
                TestMarks(testId = testId, studentId = studentId, attendanceStatus = p, marksObtained = 10.0)
            })
            suspend fun mark(testId: Long) = engine.validateStudentMarks("3", classId, "गणित", "EVAL_FORMATIVE", "SEMESTER_1", studentId, testId, 15.0)
            // The replacement's mark is accepted while the student is absent from the second test;
            // once marked present there too, it is refused.
            marks(first to true, second to false)
            assertEquals(ValidationResult.Success(), mark(replacement))
            marks(second to true)
            assertIs<ValidationResult.Error>(mark(replacement))
        } } finally { db.close() }
    }
}
