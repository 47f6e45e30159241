/*
 * Builds each printed document from one fixed school, class and student, then parses the bytes
 * with PDFBox to check the page count and that key texts appear. Most tests call a builder object
 * directly. The nirgam test goes through getPdfGenerator and the batch test through
 * BatchPdfService, and both return a Result. One test reads the glyph ids drawn for a Devanagari
 * line and compares them with the ids the bundled Mukta font maps to each character, to show the
 * text was shaped rather than drawn character by character.
 */
package com.belsaria.classmanager.pdf

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.PdfDocumentDefinition
import com.belsaria.classmanager.pdf.dsl.PdfTextStyle
import com.belsaria.classmanager.pdf.dsl.StudentListPdfBuilder
import com.belsaria.classmanager.pdf.dsl.TextElement
import com.belsaria.classmanager.pdf.dsl.TimetablePdfBuilder
import com.belsaria.classmanager.pdf.forms.AnnualGradeCardPdfBuilder
import com.belsaria.classmanager.pdf.forms.BonafideCertificatePdfBuilder
import com.belsaria.classmanager.pdf.forms.GradeCardPdfBuilder
import com.belsaria.classmanager.pdf.forms.LeavingCertificatePdfBuilder
import com.belsaria.classmanager.pdf.forms.NondwahiPdfBuilder
import com.belsaria.classmanager.pdf.forms.StudentIdCardPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.AnnualGradeCardSubjectRow
import com.belsaria.classmanager.ui.viewmodels.AnnualGradeCardUiState
import com.belsaria.classmanager.ui.viewmodels.GradeCardSubjectRow
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState
import com.belsaria.classmanager.ui.viewmodels.MonthAttendance
import com.belsaria.classmanager.ui.viewmodels.NondwahiSubjectRow
import com.belsaria.classmanager.ui.viewmodels.NondwahiToolMarks
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState
import com.belsaria.classmanager.util.TCRequiredData
import com.belsaria.classmanager.util.getPdfGenerator
import org.apache.fontbox.ttf.TTFParser
import org.apache.pdfbox.Loader
import org.apache.pdfbox.cos.COSString
import org.apache.pdfbox.io.RandomAccessReadBuffer
import org.apache.pdfbox.pdfparser.PDFStreamParser
import org.apache.pdfbox.text.PDFTextStripper
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Each printed document built from a small school, class and student, then read back. */
class PdfDocumentsTest {
    /**
     * The school's name is among the texts the documents must print.
     */
    private val school = School(id = 1, name = "Sunrise School", udise = "27250100101", address = "Pune", headMasterName = "R. Patil")
    private val cls = Class(id = 1, schoolId = 1, grade = 5, name = "A", academicYear = "2025-26")

    /**
     * Every student shares the same parents and surname, so full names read as first name, Ramesh,
     * Jadhav. The id is parsed from the roll string, so roll must be numeric. The leaving fields
     * are filled so the leaving certificate has its reason and remarks.
     */
    private fun student(first: String, roll: String) = Student(
        id = roll.toLong(), classId = 1, genRegiNo = "G$roll", rollNo = roll, firstName = first, fathersName = "Ramesh",
        surname = "Jadhav", sex = "Male", dob = "05/06/2015", religion = "Hindu", caste = "Maratha", subCaste = "-",
        casteCategory = "OPEN", photo = null, birthPlace = "Pune", birthPlaceAddress = "", adharNo = null, studentId = null,
        nationality = "Indian", motherTongue = "Marathi", fathersProfession = "", mothersProfession = "",
        mothersName = "Sunita", address = "Kothrud, Pune", fathersContact = "9800000000",
        deletedAt = "30/04/2025", deletionReason = "Family moved", leftClass = "5", character = "Good", academicProgress = "Good", remark = "-"
    )
    private val amit = student("Amit", "1")

    /** Opens the PDF, checks its page count and that each text is in it; returns the text. */
    private fun check(bytes: ByteArray, pages: Int, vararg texts: String): String = Loader.loadPDF(bytes).use { pdf ->
        assertEquals(pages, pdf.numberOfPages)
        // The stripper returns the text of all pages. A failing check prints the whole text, which
        // shows what was drawn instead.
        PDFTextStripper().getText(pdf).also { text -> texts.forEach { assertTrue(it in text, "'$it' not in:\n$text") } }
    }

    @Test
    fun studentList() {
        // Two students fit on one page, which must also carry the school name.
        check(StudentListPdfBuilder.buildStudentListPdf(listOf(amit, student("Sneha", "2")), school, "5 A", isMarathi = false), 1, "Amit", "Sneha", "Sunrise School")
    }

    @Test
    fun marathiBonafideCertificate() {
        // Marathi headings are expected, while the name still prints in the Latin letters stored
        // on the student.
        check(BonafideCertificatePdfBuilder.buildBonafideCertificatePdf(amit, school, "5 A", cls, isMarathi = true, issueDate = "01/06/2025"), 1,
            "Amit Ramesh Jadhav", "बोनाफाईड प्रमाणपत्र", "मुख्याध्यापक")
    }

    @Test
    fun marathiTextIsShaped() {
        val word = "जिल्हा वार्षिक ५"
        val pdf = DslPdfRenderer.renderToPdf(PdfDocumentDefinition(elements = listOf(TextElement(word, PdfTextStyle(12f)))))
        // The page has exactly one shown string, whose bytes are read below as two-byte glyph ids.
        val bytes = Loader.loadPDF(pdf).use { PDFStreamParser(it.getPage(0)).parse().filterIsInstance<COSString>().single().bytes }
        // Each id is rebuilt from a high and a low byte, big-endian, and the masks with 0xff undo
        // Kotlin's signed Byte.
        val drawn = List(bytes.size / 2) { ((bytes[2 * it].toInt() and 0xff) shl 8) or (bytes[2 * it + 1].toInt() and 0xff) }
        // stored holds, per character of the word, the glyph that the font's Unicode cmap gives
        // it. reph is the glyph the font names uni0930094D.reph.
        val (stored, reph) = TTFParser().parse(RandomAccessReadBuffer(javaClass.getResourceAsStream("/fonts/Mukta-Regular.ttf"))).use { ttf ->
            word.map { ttf.unicodeCmapLookup.getGlyphId(it.code) } to ttf.nameToGID("uni0930094D.reph")
        }
        // Unshaped, the glyphs would be those of ज ि ल ् ह ा in that order: ि (in the width that spans ज) goes before ज
        // and ल्ह joins without a halant
        assertEquals(stored[0], drawn[1])
        // stored[0] is ज and stored[3] is the halant. Finding ज second, and the halant nowhere,
        // shows the reordering and the conjunct took effect.
        assertFalse(stored[3] in drawn)
        // र् before ष is the reph glyph; ५ is the font's own glyph for U+096B, not its Nepali form
        assertTrue(reph in drawn)
        assertEquals(stored.last(), drawn.last())
    }

    @Test
    fun leavingCertificate() {
        // The certificate's reason, Family moved, comes from the student's deletionReason, not
        // from these arguments.
        val tc = TCRequiredData(amit, school, null, cls, "5 A", "12", "01/05/2025", "GR-1", isMarathi = false)
        check(LeavingCertificatePdfBuilder.buildSchoolLeavingCertificatePdf(tc), 1, "SCHOOL LEAVING CERTIFICATE", "Amit", "Family moved")
    }

    @Test
    fun nirgam() {
        // The admission record's school name is among the texts the extract must print.
        val admission = AdmissionInfo(1, "Zilla Parishad School", "", "1", "Marathi", "15/06/2020", "1", "Marathi")
        // getOrThrow turns a failed Result into the test's exception.
        val pdf = runBlocking { getPdfGenerator().generateNirgam(amit, school, admission, "5 A", isMarathi = false, issueDate = "02/05/2025") }
        check(pdf.getOrThrow(), 1,
            "Amit Ramesh Jadhav", "Zilla Parishad School", "02/05/2025")
    }

    @Test
    fun idCardsFourToASheet() {
        check(StudentIdCardPdfBuilder.buildStudentIdCardPdf(amit, school, "5 A", isMarathi = false), 1, "Amit Ramesh Jadhav", "IDENTITY CARD")
        // Five cards at four to a sheet round up to two pages; the first and last names must both
        // appear.
        val five = (1..5).map { student("S$it", "$it") }
        check(StudentIdCardPdfBuilder.buildBatchStudentIdCardsPdf(five, school, "5 A", isMarathi = false), 2, "S1", "S5")
    }

    @Test
    fun timetable() {
        // One Monday first-period entry is enough for the subject name to appear in the grid.
        val subjects = listOf(Subject(name = "Mathematics", classId = 1, displayOrder = 1, weeklyPeriods = 8))
        val entries = listOf(TimetableEntry(classId = 1, dayOfWeek = "MON", periodNumber = 1, subjectName = "Mathematics"))
        check(TimetablePdfBuilder.buildTimetablePdf(school, cls, TimetableConfig(classId = 1), entries, subjects, isMarathi = false), 1, "TIMETABLE", "Mathematics")
    }

    @Test
    fun nondwahi() {
        // One subject row with a single oral-work tool at 8 of 10, grade A1 and one descriptive
        // remark; both the grade and the remark must be printed.
        val row = NondwahiSubjectRow("Marathi", false, listOf(NondwahiToolMarks("TOOL_ORAL_WORK", 8.0, 10.0)), 8.0, 10.0,
            emptyList(), null, null, 8.0, 10.0, "A1", listOf("Reads fluently"))
        val state = NondwahiUiState(classDetails = cls, selectedStudent = amit, subjectRows = listOf(row), formativeToolKeys = listOf("TOOL_ORAL_WORK"))
        check(NondwahiPdfBuilder.buildNondwahiPdf(state, school, isMarathi = false), 1, "Amit Ramesh Jadhav", "Reads fluently", "A1")
    }

    @Test
    fun gradeCards() {
        // June attendance of 18 of 20 days and one term-1 English row graded A2, plus one hobby
        // that must be printed.
        val state = GradeCardUiState(classDetails = cls, selectedStudent = amit, monthlyAttendance = listOf(MonthAttendance("June", 20, 18)),
            term1SubjectRows = listOf(GradeCardSubjectRow(1, "English", "A2", false)), term1Hobbies = listOf("Drawing"))
        check(GradeCardPdfBuilder.buildGradeCardPdf(state, school, isMarathi = false), 1, "Amit Ramesh Jadhav", "English", "A2", "Drawing")
        // 15 obtained plus 3 grace gives 18. The card must print the sum with the grace starred
        // and the PASSED result.
        val annual = AnnualGradeCardUiState(subjectRows = listOf(AnnualGradeCardSubjectRow(1, "English", 18, 50, 15.0, 3, 18.0, null)))
        check(AnnualGradeCardPdfBuilder.buildAnnualGradeCardPdf(annual, amit, school, cls, isMarathi = false), 1, "Amit Ramesh Jadhav", "15 + 3* = 18", "PASSED")
    }

    @Test
    fun batchOfBonafideCertificatesIsOnePdfWithAPagePerStudent() {
        val students = listOf(amit, student("Sneha", "2"), student("Rahul", "3"))
        // Three certificates come back merged into one Result, one page each.
        val merged = runBlocking { BatchPdfService().generateBatchBonafide(students, school, "5 A", cls, isMarathi = false) }.getOrThrow()
        check(merged, 3)
        Loader.loadPDF(merged).use { pdf ->
            students.forEachIndexed { i, s -> assertTrue(s.firstName in PDFTextStripper().apply { startPage = i + 1; endPage = i + 1 }.getText(pdf)) }
        }
    }
}
