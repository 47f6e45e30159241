/*
 * Checks three things: how StudentMatcher pairs spreadsheet rows with existing students, how it
 * splits full names by pattern, and how SubjectMatcher maps sheet subject headings to a class's
 * subjects through slots. Every case is built in memory, with no database or workbook.
 */
package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ExcelMatchingTest {

    /**
     * Builds a Student with only the id, register number, roll and three name parts set; every
     * other field is blank.
     */
    private fun student(id: Long, gr: String, roll: String, first: String, father: String, surname: String) = Student(
        id = id, classId = 1, genRegiNo = gr, rollNo = roll, firstName = first, fathersName = father, surname = surname,
        sex = "M", dob = "", religion = "", caste = "", subCaste = "", casteCategory = "", photo = null, birthPlace = "",
        birthPlaceAddress = "", adharNo = null, studentId = null, nationality = "", motherTongue = "", fathersProfession = "",
        mothersProfession = "", mothersName = "", address = "", fathersContact = ""
    )

    /**
     * Builds a sheet row from roll, register number and full name, leaving the other columns blank
     * except the sex.
     */
    private fun row(gr: String, roll: String, name: String) =
        ExcelStudentRow(0, roll, gr, name, "", "", "", "", "M", "")

    @Test
    fun `rows match by GR number, by name and roll, by spelling, or stay extra`() {
        val db = listOf(
            student(1, "21", "1", "अनिकेत", "सचिन", "पाटील"),
            student(2, "35", "2", "Ram", "Shankar", "Jadhav"),
            student(3, "40", "3", "Sita", "Ganesh", "Kulkarni")
        )
        val results = StudentMatcher.matchStudents(listOf(
            row("0021", "9", "पाटील अनिकेत सचिन"),
            row("35", "2", "Meera Joshi"),
            row("99", "3", "Sita Ganesh Kulkarni"),
            row("", "", "Sitaa Ganesh Kulkarnee"),
            row("77", "7", "Vijay More")
        ), db)
        // Row 1 matches register 21 despite the leading zeros and the wrong roll. Row 2 has
        // register 35 but another name, so it only goes to review. Row 3 matches Sita by full name
        // and roll 3 despite a different register number. The misspelt Sita, with no number or
        // roll, goes to review. Vijay matches nobody.
        assertEquals(listOf(MatchStatus.AUTO_MATCHED, MatchStatus.NEEDS_REVIEW, MatchStatus.AUTO_MATCHED, MatchStatus.NEEDS_REVIEW, MatchStatus.EXTRA_IN_EXCEL),
            results.map { it.status })
        // Only automatic matches carry a confirmed id.
        assertEquals(listOf(1L, null, 3L, null, null), results.map { it.confirmedStudentId })
        // A row under review still names its candidate in matchedStudent.
        assertEquals(listOf(1L, 2L, 3L, 3L, null), results.map { it.matchedStudent?.id })
    }

    @Test
    fun `full names split by the chosen pattern`() {
        // The surname-first pattern reads the surname from the front of the name and returns first
        // name, father's name and surname in that order.
        assertEquals(Triple("अनिकेत", "सचिन", "पाटील"),
            StudentMatcher.decomposeFullName("पाटील अनिकेत सचिन", "", NamePattern.SURNAME_FIRST))
        // With the first name first and only two words, the father's name comes from the separate
        // argument.
        assertEquals(Triple("Ram", "Shankar", "Patil"),
            StudentMatcher.decomposeFullName("Ram Patil", "Shankar", NamePattern.FIRST_NAME_FIRST))
    }

    @Test
    fun `sheet subjects map to class subjects by slot synonyms`() {
        val classSubjects = listOf(Subject(id = 7, name = "गणित", classId = 1, displayOrder = 0),
            Subject(id = 8, name = "इंग्रजी", classId = 1, displayOrder = 1))
        // Four headings give three mappings: Mathematics maps to subject 7, the second-language
        // heading maps to subject 8, and the last heading, which has no class subject, is marked
        // to be added.
        val mappings = SubjectMatcher.reconcileSubjects(listOf("Mathematics", " - ", "द्वितीय भाषा - इंग्रजी", "हिंदी"), classSubjects)
        assertEquals(listOf(7L, 8L, null), mappings.map { it.selectedSubjectId })
        assertEquals(listOf(SubjectAction.MATCHED, SubjectAction.MATCHED, SubjectAction.AUTO_ADD), mappings.map { it.action })
        assertEquals(true, mappings.last().isMissingInClass)
        // A name with a trailing number still finds its slot: "EVS 2" is slot 6.
        assertEquals(6, SubjectMatcher.getSlotForSubjectName("EVS 2"))
        // the English preset's name for physical education
        assertEquals(9, SubjectMatcher.getSlotForSubjectName("PE and Wellness"))
        // A name tied to no slot gives null.
        assertNull(SubjectMatcher.getSlotForSubjectName("ग्रंथालय"))
    }
}
