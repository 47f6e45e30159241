/*
 * Exercises the rule objects behind CCE results without a database: grace marks for an annual
 * result, the quick-setup presets with their compliance check, and the mapping of a class's
 * subjects to numbered CCE slots. Each test builds plain inputs and reads back result objects, so
 * no state passes between tests.
 */
package com.belsaria.classmanager.domain

import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.util.CceLogicRules
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CceRulesTest {

    /**
     * Fixes the leading arguments of calculateGrace so each test names only the grade, the subject
     * totals and any per-subject grace overrides.
     */
    private fun grace(grade: Int, vararg marks: Pair<String, Double>, overrides: Map<String, Int>? = null) =
        GraceMarksEngine.calculateGrace(1, "A", "1", grade, marks.map { AnnualSubjectScore(it.first, it.second) }, overrides)

    @Test
    fun `grace lifts up to three failing subjects to the pass mark within the caps`() {
        // At grade 6 maths gets 3 and English 4, both reaching 21, for the total of 7. The third
        // subject at 40 is listed with 0 grace.
        val r = grace(6, "गणित" to 18.0, "इंग्रजी" to 17.0, "मराठी" to 40.0, "कलाशिक्षण" to 2.0)
        assertTrue(r.isEligibleForGrace && r.isPassedWithGrace)
        assertEquals(7, r.totalGraceMarks)
        assertEquals("उत्तीर्ण", r.overallRemark)
        // the co-curricular subject is neither failed nor graced
        assertEquals(listOf("गणित", "इंग्रजी", "मराठी"), r.subjectAllocations.map { it.subjectName })
        assertEquals(listOf(3, 4, 0), r.subjectAllocations.map { it.graceMarks })
    }

    @Test
    fun `grace refused past a cap, already passed and manual overrides`() {
        // 15 is 6 short of the 21 that the test above shows passing at grade 6, which is past the
        // cap, so nothing is given and the remark is the re-examination one.
        val tooFar = grace(6, "गणित" to 15.0)
        assertFalse(tooFar.isEligibleForGrace)
        assertEquals(0, tooFar.totalGraceMarks)
        assertEquals("पुनर्परीक्षा", tooFar.overallRemark)
        // Four failing subjects are more than the three that grace may lift.
        val fourFails = grace(6, "गणित" to 20.0, "इंग्रजी" to 20.0, "मराठी" to 20.0, "हिंदी" to 20.0)
        assertFalse(fourFails.isEligibleForGrace)
        // At grade 5, 18 already passes, so the result is marked as passed without grace.
        val passed = grace(5, "गणित" to 18.0)
        assertTrue(passed.wasAlreadyPassed)
        // An override of 6 gives the same 15 the grace the cap refused above, so the final mark is
        // 15 + 6 = 21.
        val manual = grace(6, "गणित" to 15.0, overrides = mapOf("गणित" to 6))
        assertTrue(manual.isPassedWithGrace)
        assertEquals(21.0, manual.subjectAllocations.single().finalMarks)
    }

    @Test
    fun `quick setup presets meet the category limits of every grade`() {
        // Each grade from 1 to 8, scholastic and co-curricular, must have presets that add up to
        // exactly 100 and complete the total.
        for (grade in 1..8) for (coCurricular in listOf(false, true)) {
            val tools = QuickCceSetupEngine.getPresetToolsForGrade(grade, coCurricular)
                .map { QuickCceToolEntry(it.toolKey, it.evalTypeKey, it.defaultMarks, it.isDefaultActive, "01/06/2024") }
            val subject = if (coCurricular) "कलाशिक्षण" else "गणित"
            val c = QuickCceSetupEngine.calculateCompliance(grade, subject, tools)
            assertTrue(c.isTotalComplete, "grade $grade co-curricular $coCurricular: $c")
            assertEquals(100.0, c.totalSum)
        }
        // 70 formative marks are over the grade 3 formative limit. The only summative entry, 40
        // marks, is flagged inactive, and the check reports the summative share incomplete.
        val over = QuickCceSetupEngine.calculateCompliance(3, "गणित",
            listOf(QuickCceToolEntry("TOOL_WRITTEN_TEST", "EVAL_FORMATIVE", 70.0, true, ""),
                QuickCceToolEntry("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 40.0, false, "")))
        assertTrue(over.isFormativeExceeded && !over.isSummativeComplete)
    }

    @Test
    fun `class subjects resolve to the grade's CCE slots`() {
        // Ids run from 1 to 8 in list order, so ids 5 and 6 are the two numbered subjects.
        val subjects = listOf("मराठी", "इंग्रजी", "गणित", "हिंदी", "आपल्या सभोवतालचे जग १", "आपल्या सभोवतालचे जग २", "ग्रंथालय", "कलाशिक्षण")
            .mapIndexed { i, n -> Subject(id = i + 1L, name = n, classId = 1, displayOrder = i) }
        val separate = CceSubjectResolver.resolveCceSubjects(subjects, 5, CceSubjectResolver.TWAU_MODE_SEPARATE)
        // In separate mode at grade 5 the slots come back in the subjects' list order, not slot
        // order. The two numbered subjects keep slots 5 and 6, one id each.
        assertEquals(listOf(1, 3, 2, 4, 5, 6, 7, 8, 9), separate.map { it.slotNumber })
        assertEquals(listOf(5L), separate.first { it.slotNumber == 5 }.underlyingSubjectIds)
        assertEquals(listOf(6L), separate.first { it.slotNumber == 6 }.underlyingSubjectIds)
        // With the default mode at grade 4 both numbered subjects fold into slot 5, and no slot 2
        // or 6 appears.
        val unified = CceSubjectResolver.resolveCceSubjects(subjects, 4)
        assertEquals(listOf(1, 3, 4, 5, 7, 8, 9), unified.map { it.slotNumber })
        assertEquals(listOf(5L, 6L), unified.first { it.slotNumber == 5 }.underlyingSubjectIds)
        // At grade 1 with English names the resolver gives six slots, named canonically whatever
        // the class's own subject names are.
        val firstGrade = CceSubjectResolver.resolveCceSubjects(subjects, 1, isMarathi = false)
        assertEquals(listOf("Marathi", "English", "Mathematics", "Art Education", "Work Education", "PE and Wellness"),
            firstGrade.map { it.canonicalName })
        // Slot 5 matches by its English name at grade 4, even though the class names its subjects
        // in Marathi.
        assertTrue(unified.first { it.slotNumber == 5 }.matches("The World Around Us 2", 4))
        assertTrue(CceLogicRules.isCoCurricular("Art Education") && !CceLogicRules.isCoCurricular("गणित"))
    }
}
