/*
 * Runs the certificate screens' generation steps end to end. Koin starts the program's shared and
 * desktop modules with the database moved to a temp folder, and the students and class come from
 * StudentListViewModel. Each test calls a screen's generation function with MutableState holders
 * it reads afterwards. The run helper launches that function, watches the snackbar host until the
 * job ends, and returns the last message, so null means nothing was shown. A new
 * DesktopLicenseManager over cleared preferences before each test restores full trial counts,
 * which is why the remaining-count assertions use fixed numbers.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test as TestEntity
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.license.DesktopLicenseManager
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.GradeCardMode
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel
import com.belsaria.classmanager.ui.viewmodels.NondwahiViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.getPdfGenerator
import com.belsaria.classmanager.util.getPreferencesManager
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * The certificate screens' generation pieces as the screens start them: the class's students and
 * the school from the ViewModels of the program's Koin modules over a database in a temp folder, a
 * free licence with its trial counts in the test preferences, the documents read back.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CertificateJobsTest {
    private lateinit var koin: Koin
    private lateinit var db: AppDatabase
    private lateinit var students: List<Student>
    private lateinit var lm: DesktopLicenseManager
    private val host = SnackbarHostState()
    /**
     * Lazy, so it is read only after start() has filled Koin. The first access waits up to 20
     * seconds for a school with a non-blank name, and later accesses reuse it.
     */
    private val school by lazy { koin.get<SchoolViewModel>().uiState.await { !it?.name.isNullOrBlank() } }
    private var cls: Class? = null

    @BeforeAll fun start() = runBlocking {
        val path = Files.createTempDirectory("certificates").resolve("student_management_db").toString()
        // allowOverride(true) lets the extra module's database, built at the temp path, take the
        // place of any other database definition in the program's modules.
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
        val classId = db.newClass()
        // Bina is inactive with her leaving data filled and gets an admission record below, while
        // Asha stays active without one; the leaving certificate test relies on this difference.
        val left = student(classId, "2", "Bina").copy(isActive = false, deletedAt = "30/04/2025", deletionReason = "Family moved",
            leftClass = "5", character = "Good", academicProgress = "Good", remark = "-")
        val ids = db.studentDao().insertStudents(listOf(student(classId, "1"), left, student(classId, "3", "Chetan")))
        // ids[1] is the id of the second student inserted, Bina.
        db.admissionInfoDao().insertAdmissionInfo(AdmissionInfo(ids[1], "Zilla Parishad School", "", "1", "Marathi", "15/06/2020", "1", "Marathi"))
        val vm = koin.get<StudentListViewModel>().apply { loadAllStudents(classId) }
        // The students are taken as the view model loads them, not from the inserted objects, so
        // they carry the database ids.
        students = (vm.uiState.await { it is StudentListUiState.Success } as StudentListUiState.Success).students
        cls = vm.currentClassDetails.await { it != null }
    }

    @AfterAll fun stop() = stopKoin()

    /**
     * Clearing the preferences and then building a new manager gives every test a free licence
     * with full trial counts.
     */
    @BeforeEach fun freeLicence() {
        runBlocking { getPreferencesManager().clear() }
        lm = DesktopLicenseManager()
    }

    /**
     * Waits for the first value meeting until and fails after 20 seconds rather than hanging.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }
    private fun named(first: String) = students.first { it.firstName == first }
    private fun text(pdf: ByteArray?) = Loader.loadPDF(assertNotNull(pdf)).use { PDFTextStripper().getText(it) }

    /** Runs a piece to its end on a scope of its own; returns the message it showed, if any. */
    private fun run(piece: (CoroutineScope) -> suspend (CoroutineScope) -> Unit): String? = runBlocking {
        var message: String? = null
        val job = launch { piece(this)(this) }
        while (job.isActive) {
            host.currentSnackbarData?.let { message = it.visuals.message; it.dismiss() }
            delay(10)
        }
        message
    }

    /**
     * Getters, not vals, so each use makes a fresh state and no PDF or selection carries from one
     * call to the next.
     */
    private val schoolState get() = mutableStateOf(school)
    private val classDetails get() = mutableStateOf(cls)
    private val pdf get() = mutableStateOf<ByteArray?>(null)

    /**
     * Arguments go by position. PRO is the message returned when the trial is refused, as the test
     * below shows.
     */
    private fun bonafide(student: Student, bytes: MutableState<ByteArray?>) = run { scope ->
        BonafideCertificateScreenBonafideCertificateScreenClosure7x1x1x1x5x1x1x1(
            host, "select", "no school", false, GenerationPointsManager.getInstance(), lm, "PRO", getPdfGenerator(),
            mutableStateOf(student), schoolState, classDetails, mutableStateOf("Passport"), mutableStateOf(1), scope,
            mutableStateOf(false), mutableStateOf(false), mutableStateOf(null), bytes, mutableStateOf(false),
            mutableStateOf(null), mutableStateOf(false), "TRIAL USED"
        )
    }

    @Test
    fun bonafideCertificateOfOneStudent() {
        val bytes = pdf
        // No message means success, and the PDF lands in the state passed in.
        assertNull(bonafide(named("Asha"), bytes))
        assertTrue("Asha Ravi Patil" in text(bytes.value))
    }

    @Test
    fun aFreeUsersTrialRunsDownWithEachDocumentAndIsThenRefused() {
        // Spending 8 of BONAFIDE_CERT's 10 uses leaves two. Each generation spends one (1, then 0
        // left), and the third is refused with PRO and no PDF.
        lm.useFeature(ProFeature.BONAFIDE_CERT, 8)
        repeat(2) {
            val bytes = pdf
            assertNull(bonafide(named("Asha"), bytes))
            assertNotNull(bytes.value)
            assertEquals(1 - it, lm.getRemainingTrialCount(ProFeature.BONAFIDE_CERT))
        }
        val refused = pdf
        assertEquals("PRO", bonafide(named("Asha"), refused))
        assertNull(refused.value)
    }

    @Test
    fun leavingCertificateIsRefusedWhileRequiredDataIsMissing() {
        val admission = koin.get<AdmissionInfoRepository>()
        // Reads the student's admission record first, null for Asha, then calls the
        // leaving-certificate step with it.
        fun tc(student: Student, bytes: MutableState<ByteArray?>) = run { scope ->
            val info = runBlocking { admission.getAdmissionInfoByStudentId(student.id).first() }
            SchoolLeavingCertificateScreenSchoolLeavingCertificateScreenClosure11x1x1x1x5x1x6x1x1(
                student, info, host, "missing", false, GenerationPointsManager.getInstance(), lm, "PRO", getPdfGenerator(),
                mutableStateOf(emptyMap()), schoolState, classDetails, mutableStateOf("TC-7"), mutableStateOf("01/05/2025"),
                mutableStateOf("GR-1"), mutableStateOf(false), mutableStateOf(1), scope, mutableStateOf(false),
                mutableStateOf(null), bytes, mutableStateOf(false), mutableStateOf(null), mutableStateOf(false), "TRIAL USED"
            )
        }
        val stillActive = pdf
        val message = tc(named("Asha"), stillActive)
        // Asha is active with no leaving date and no admission record, so both are listed as
        // missing, no PDF is made and the count stays at 10.
        assertTrue(message!!.startsWith("Missing required information") && "Date of Leaving" in message && "Admission Date" in message, message)
        assertNull(stillActive.value)
        assertEquals(10, lm.getRemainingTrialCount(ProFeature.SCHOOL_LEAVING_CERT))
        val left = pdf
        // Bina has both, so the certificate is made with the number TC-7 and the count drops from
        // 10 to 9.
        assertNull(tc(named("Bina"), left))
        assertTrue("Bina" in text(left.value) && "TC-7" in text(left.value))
        assertEquals(9, lm.getRemainingTrialCount(ProFeature.SCHOOL_LEAVING_CERT))
    }

    @Test
    fun nirgamExtractOfOneStudentWithTheirAdmission() {
        val bina = named("Bina")
        // The !! holds because start() gave Bina an admission record.
        val info = runBlocking { koin.get<AdmissionInfoRepository>().getAdmissionInfoByStudentId(bina.id).first()!! }
        val extract = runBlocking {
            // The service is called directly rather than through a screen step, so no trial count
            // is involved.
            koin.get<BatchPdfService>().generateNirgamBatchPdf(listOf(bina), "At the parent's request", false, school!!, "5 A",
                "02/05/2025", "Pune", mapOf(bina.id to info))
        }
        assertTrue(text(extract.pdfBytes).let { "Bina Ravi Patil" in it && "Zilla Parishad School" in it })
    }

    @Test
    fun idCardOfOneStudent() {
        val bytes = pdf
        // The single-card step takes the student directly rather than through a state holder.
        assertNull(run { scope ->
            IdCardScreenIdCardScreenClosure7x1x1x1x3x1x1x3x1x1x1(
                "5-A", host, "no school", false, GenerationPointsManager.getInstance(), lm, "PRO", getPdfGenerator(),
                named("Chetan"), schoolState, mutableStateOf(1), scope, mutableStateOf(false), mutableStateOf(false),
                mutableStateOf(""), bytes, mutableStateOf(false), mutableStateOf(null), mutableStateOf(false), "TRIAL USED"
            )
        })
        assertTrue("Chetan Ravi Patil" in text(bytes.value))
    }

    @Test
    fun batchOfThreeIdCardsIsOneMergedPdf() {
        val bytes = pdf
        val preview = mutableStateOf(false)
        // All three ids are picked in SELECTED mode. The merged result must fit one page and set
        // the preview flag.
        assertNull(run { scope ->
            IdCardScreenIdCardScreenClosure7x1x1x1x4x1x1x1(
                host, false, GenerationPointsManager.getInstance(), lm, "5-A", koin.get(),
                mutableStateOf(StudentListUiState.Success(students)), mutableStateOf(students.map { it.id }.toSet()),
                mutableStateOf(false), schoolState, mutableStateOf(BatchSelectionMode.SELECTED), mutableStateOf(false),
                mutableStateOf(1), scope, mutableStateOf(false), mutableStateOf(0), mutableStateOf(0), bytes,
                mutableStateOf(""), preview, mutableStateOf(null), mutableStateOf(false)
            )
        })
        assertTrue(preview.value)
        Loader.loadPDF(bytes.value).use { assertEquals(1, it.numberOfPages) }
        assertTrue(text(bytes.value).let { t -> listOf("Asha", "Bina", "Chetan").all { it in t } })
        // Three cards spend three of ID_CARD's 10 uses.
        assertEquals(7, lm.getRemainingTrialCount(ProFeature.ID_CARD))
    }

    @Test
    fun nondwahiRegisterOfOneStudentForASemester() {
        // parametersOf hands the class id to the view model's factory. The state is awaited until
        // loading ends with a student selected, and that state is reused below.
        val vm = koin.get<NondwahiViewModel> { parametersOf(cls!!.id) }
        val state = vm.uiState.await { !it.isLoading && it.selectedStudent != null }
        val bytes = pdf
        assertNull(run {
            NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x4(koin.get(), state.selectedStudent!!, state.schoolDetails!!, vm, LocaleHelper, getPdfGenerator(),
                mutableStateOf("SEMESTER_1"), false, GenerationPointsManager.getInstance(), lm, mutableStateOf(null), bytes, mutableStateOf(false), host, "error",
                mutableStateOf(state), mutableStateOf(true))
        })
        assertTrue("Asha" in text(bytes.value))
    }

    /** Grade 5 passes a subject at 18 of 50: Asha's 15 in maths takes 3 grace marks, Chetan's 9 is past the 5 a subject may take. */
    @Test
    fun annualGradeCardOfAGrade5StudentCarriesTheGraceTheRulesAllow() {
        val classId = cls!!.id
        // Each of five subjects gets one 50-mark SA2 test. Only maths holds the differing 15 and 9
        // while every other subject has 40, so maths alone can need grace.
        runBlocking { listOf("मराठी", "हिंदी", "इंग्रजी", "गणित", "आपल्या सभोवतालचे जग").forEachIndexed { i, subject ->
            db.subjectDao().insert(Subject(name = subject, classId = classId, displayOrder = i))
            val sa = db.testDao().insertTest(TestEntity(classId = classId, testName = "SA2", subject = subject, evalType = "EVAL_SUMMATIVE", evalTool = "TOOL_WRITTEN_EXAM", date = "01/04/2025", semester = "SEMESTER_2", maxMarks = 50.0))
            db.testMarksDao().insertOrUpdateMarks(listOf(15.0 to "Asha", 9.0 to "Chetan").map { (m, n) -> TestMarks(testId = sa, studentId = named(n).id, attendanceStatus = true, marksObtained = if (subject == "गणित") m else 40.0) })
        } }
        val vm = koin.get<GradeCardViewModel> { parametersOf(classId) }
        vm.uiState.await { it.students.isNotEmpty() && it.selectedStudent != null }
        // Asha must be the only student returned, with 3 grace marks.
        val eligible = runBlocking { vm.getAllEligibleGraceStudents() }
        assertEquals(listOf(named("Asha").id to 3), eligible.map { it.studentId to it.totalGraceMarks })
        // Approval is applied in annual mode, and the state is awaited until some row carries
        // grace; exactly one row, with 3, may do so.
        vm.setGradeCardMode(GradeCardMode.ANNUAL_GRADE_CARD)
        vm.applyBatchGraceApproval(setOf(named("Asha").id), eligible)
        val card = vm.uiState.await { s -> s.annualGradeCardState.subjectRows.any { it.graceMarks > 0 } }
        assertEquals(listOf(3), card.annualGradeCardState.subjectRows.map { it.graceMarks }.filter { it > 0 })
        val bytes = pdf
        assertNull(run {
            // The card passed in is the one with approved grace, so the printed annual card
            // carries the 3 marks.
            GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x4(named("Asha"), card.schoolDetails!!, false, false, GenerationPointsManager.getInstance(), lm, host,
                getPdfGenerator(), mutableStateOf(card), mutableStateOf(card.reopeningDate), mutableStateOf(card.resultDate), mutableStateOf(null), bytes,
                mutableStateOf(false), "error", mutableStateOf(true))
        })
        assertTrue("Asha" in text(bytes.value))
    }
}
