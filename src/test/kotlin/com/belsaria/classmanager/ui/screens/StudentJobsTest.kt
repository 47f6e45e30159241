/*
 * Runs the student screens' jobs (add, edit, list, search, export and import, soft delete and
 * revert, detail forms, Excel export) through ViewModels from the program's Koin modules. With the
 * per-class lifecycle, one Koin context and one database in a temp folder serve every test. Each
 * test makes its own class with `newClass` and reads back by that class's id, which keeps the
 * tests apart. The exception is the general register test, which compares against every student in
 * the database. A test starts a ViewModel job, waits with `await` for the state or event that ends
 * it, then checks through the DAOs. The Excel export test calls the screen's export action
 * directly and captures the saved bytes instead of writing a file.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.FamilyInfo
import com.belsaria.classmanager.data.model.FinancialInfo
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.license.DesktopLicenseManager
import com.belsaria.classmanager.ui.viewmodels.*
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.JsonEncryptionUtils
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.getPreferencesManager
import io.github.vinceglb.filekit.compose.SaverResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The student screens' jobs through their ViewModels, from the program's Koin modules over a database in a temp folder. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StudentJobsTest {
    private lateinit var koin: Koin
    private lateinit var db: AppDatabase
    /**
     * Computed once, when the test instance is built, and used for every class the tests create.
     */
    private val year = AcademicYearHelper.getCurrentAcademicYear()

    @BeforeAll fun start() {
        val path = Files.createTempDirectory("student-jobs").resolve("student_management_db").toString()
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
    }

    /**
     * Runs once after the last test; the database file stays in the temp folder.
     */
    @AfterAll fun stop() = stopKoin()

    /**
     * Blocks until the flow emits a value that passes `until`, checking a StateFlow's current
     * value first; fails after 20 000 ms instead of hanging.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }
    /**
     * First names of one class's students, sorted so the check does not depend on insert order.
     */
    private fun names(classId: Long) = runBlocking { db.studentDao().getAllStudentsForClass(classId).first().map { it.firstName }.sorted() }

    @Test
    fun addingThenEditingAStudent() {
        val classId = runBlocking { db.newClass(year = year) }
        val vm = koin.get<StudentViewModel>()
        vm.insertStudent(student(classId, "1", "Asha"))
        // The cast fails the test if the first event is anything other than `SaveSuccess`; the
        // event carries the new row's id.
        val id = (vm.uiEvent.await { it != null } as StudentUiEvent.SaveSuccess).studentId
        // Resets the event to null; without this, the next `await { it != null }` would return
        // this old `SaveSuccess` at once.
        vm.consumeUiEvent()
        val saved = runBlocking { db.studentDao().getStudentById(id).first()!! }
        // Moves Asha from roll "1" to roll "2".
        vm.updateStudent(saved.copy(firstName = "Asha Rani", rollNo = "2"))
        assertTrue(vm.uiEvent.await { it != null } is StudentUiEvent.SaveSuccess)
        val edited = runBlocking { db.studentDao().getStudentById(id).first()!! }
        assertEquals("Asha Rani" to "2", edited.firstName to edited.rollNo)
        // a second student may not take a roll number the class already has
        vm.consumeUiEvent()
        // Roll "2" is taken only because the edit above gave it to Asha.
        vm.insertStudent(student(classId, "2", "Bina"))
        assertTrue(vm.uiEvent.await { it != null } is StudentUiEvent.Error)
    }

    @Test
    fun classListSearchesAndFiltersByStatus() {
        val classId = runBlocking { db.newClass(year = year) }
        val left = runBlocking {
            // `insertStudents` returns ids in list order, so `last()` is Chetan's.
            db.studentDao().insertStudents(listOf(student(classId, "1", "Asha"), student(classId, "2", "Bina"), student(classId, "3", "Chetan"))).last()
        }
        // Marks Chetan as left through the repository before the list loads, so the ViewModel
        // finds him already inactive.
        runBlocking { koin.get<StudentRepository>().softDeleteStudent(left, "01-06-2024", "HM", "Moved", "5", "", year, "", "", null) }
        val list = koin.get<StudentListViewModel>()
        list.loadActiveStudents(classId)
        val active = list.uiState.await { it is StudentListUiState.Success } as StudentListUiState.Success
        // `students` holds only the active ones, in insert order.
        assertEquals(listOf("Asha", "Bina"), active.students.map { it.firstName })
        // Narrows `filteredStudents` only; it is read from `value` straight away, so the filter is
        // applied before the call returns.
        list.onSearchQueryChanged("bin")
        assertEquals(listOf("Bina"), (list.uiState.value as StudentListUiState.Success).filteredStudents.map { it.firstName })
        list.onSearchQueryChanged("")
        list.loadInactiveStudents(classId)
        // Waiting on `filterMode` as well matters: the active list's `Success` is still the
        // current value and would otherwise match at once.
        val gone = list.uiState.await { it is StudentListUiState.Success && it.filterMode == StudentFilterMode.LEFT } as StudentListUiState.Success
        assertEquals(listOf("Chetan"), gone.students.map { it.firstName })
    }

    @Test
    fun classExportedAsJsonAndEncryptedThenImported() {
        // Three new classes: one to export from and two empty ones that receive the plain and the
        // decrypted JSON.
        val (from, plain, secret) = runBlocking { Triple(db.newClass(year = year), db.newClass(year = year), db.newClass(year = year)) }
        runBlocking { db.studentDao().insertStudents(listOf(student(from, "1", "Asha"), student(from, "2", "Bina"))) }
        val list = koin.get<StudentListViewModel>()
        list.exportStudentsToJson(from)
        val json = (list.exportImportState.await { it is ExportImportState.ExportSuccess } as ExportImportState.ExportSuccess).jsonData
        // Cleared between steps so each wait sees only the step just started; before the second
        // import, the first import's `ImportSuccess(2)` would otherwise end the wait at once.
        list.clearExportImportState()
        list.importStudentsFromJson(plain, json)
        // Waiting for `Error` too lets a failed import end the wait, and the test then fails on
        // the mismatch instead of timing out; 2 is the number of students imported.
        assertEquals(ExportImportState.ImportSuccess(2), list.exportImportState.await { it is ExportImportState.ImportSuccess || it is ExportImportState.Error })
        list.clearExportImportState()
        // A password in Devanagari checks that non-ASCII passwords round-trip.
        val encrypted = JsonEncryptionUtils.encryptJson(json, "पासवर्ड-1")!!
        // A wrong password yields null instead of throwing.
        assertNull(JsonEncryptionUtils.decryptJson(encrypted, "wrong"))
        list.importStudentsFromJson(secret, JsonEncryptionUtils.decryptJson(encrypted, "पासवर्ड-1")!!)
        assertEquals(ExportImportState.ImportSuccess(2), list.exportImportState.await { it is ExportImportState.ImportSuccess || it is ExportImportState.Error })
        assertEquals(listOf("Asha", "Bina"), names(plain))
        assertEquals(listOf("Asha", "Bina"), names(secret))
    }

    @Test
    fun generalRegisterHasARowPerStudent() {
        val classId = runBlocking { db.newClass(year = year) }
        // Bina is inactive, and the register is still expected to list her if the DAO's full list
        // does.
        runBlocking { db.studentDao().insertStudents(listOf(student(classId, "1", "Asha"), student(classId, "2", "Bina").copy(isActive = false))) }
        // The export returns a `Result`; `getOrThrow` turns a failure into the test's error.
        val bytes = runBlocking { koin.get<AllStudentsListViewModel>().exportGeneralRegisterToExcel(false) }.getOrThrow()
        val sheet = XSSFWorkbook(bytes.inputStream()).getSheet("General Register")
        // Data is read from row index 6 on, taking column 3 as the first name; rows with a missing
        // or blank cell are skipped.
        val rows = (6..sheet.lastRowNum).mapNotNull { sheet.getRow(it)?.getCell(3)?.stringCellValue?.takeIf(String::isNotBlank) }
        // Compared with every student the DAO returns, including those other tests left in the
        // shared database, so the check holds in any test order.
        assertEquals(runBlocking { db.studentDao().getAllStudentsSync() }.map { it.firstName }.sorted(), rows.sorted())
    }

    @Test
    fun searchByRegisterNumberAndBirthDateRange() {
        val classId = runBlocking { db.newClass(year = year) }
        // Only Asha has a register number and a birth date. She is stored with dashes, while the
        // searches below use slashes, so a match means the search bridges the two forms.
        runBlocking { db.studentDao().insertStudents(listOf(student(classId, "1", "Asha").copy(genRegiNo = "4711", dob = "15-08-2013"), student(classId, "2", "Bina"))) }
        val search = koin.get<SearchStudentViewModel>()
        // Waits for `Success` or `Error`; an `Error` fails the cast and so the test.
        fun found(): List<String> = (search.uiState.await { it is SearchStudentUiState.Success || it is SearchStudentUiState.Error } as SearchStudentUiState.Success).results.map { it.firstName }
        search.onCriteriaSelected(SearchCriteria.GENERAL_REGISTER_NUMBER)
        search.onSearchValueChanged("4711")
        search.searchStudents()
        assertEquals(listOf("Asha"), found())
        search.onCriteriaSelected(SearchCriteria.BIRTH_DATE_RANGE)
        // 01/08/2013 to 31/08/2013 takes in Asha's 15-08-2013.
        search.onStartDateChanged("01/08/2013")
        search.onEndDateChanged("31/08/2013")
        search.searchStudents()
        assertEquals(listOf("Asha"), found())
        search.onCriteriaSelected(SearchCriteria.DOB)
        search.onSearchValueChanged("15/08/2013")
        search.searchStudents()
        assertEquals(listOf("Asha"), found())
    }

    @Test
    fun transferredStudentIsRevertedToActive() {
        val classId = runBlocking { db.newClass(year = year) }
        val id = runBlocking { db.studentDao().insertStudent(student(classId, "1", "Asha")) }
        val remove = koin.get<DeleteStudentViewModel>()
        remove.initializeData(id, classId)
        // The delete is started only after the student has loaded.
        remove.uiState.await { it.student != null }
        remove.softDeleteStudent(id)
        // With no name entered for who is deleting, the delete stops with this message.
        assertEquals("Please enter who is deleting the student", remove.uiState.await { !it.isLoading && it.error != null }.error)
        remove.updateDeletedBy("HM"); remove.updateDeletionReason("Transferred to Pune")
        remove.softDeleteStudent(id)
        remove.uiState.await { it.deleteStatus == DeleteStatus.SoftDeleteSuccess }
        val gone = runBlocking { db.studentDao().getStudentById(id).first()!! }
        // `leftClass` is filled even though the test never set it.
        assertFalse(gone.isActive); assertEquals("Transferred to Pune" to "5", gone.deletionReason to gone.leftClass)
        val all = koin.get<AllStudentsListViewModel>()
        // Takes the deleted row as read back; `revertStatus` turns non-null when the revert is
        // done.
        all.revertStudent(gone)
        all.revertStatus.await { it != null }
        assertTrue(runBlocking { db.studentDao().getStudentById(id).first()!!.isActive })
    }

    @Test
    fun admissionFamilyFinancialAndHealthDetailsSavedAndReadBack() {
        val classId = runBlocking { db.newClass(year = year) }
        val id = runBlocking { db.studentDao().insertStudent(student(classId, "1", "Asha")) }
        val admission = koin.get<AdmissionInfoViewModel>()
        admission.loadAdmissionInfo(id)
        // The form is loaded before it is saved, as the screen does.
        admission.uiState.await { it is AdmissionInfoUiState.Success }
        admission.saveAdmissionInfo(AdmissionInfo(id, "ZP School", "", "4", "Marathi", "15-06-2020", "5", "Marathi"))
        // Waits for the first value `feedbackMessage` gives before reading the row back.
        admission.feedbackMessage.await { true }
        assertEquals("ZP School", runBlocking { db.admissionInfoDao().getAdmissionInfoByStudentId(id).first() }?.preSchoolName)

        val family = koin.get<FamilyInfoViewModel>()
        family.loadFamilyInfo(id)
        family.uiState.await { it is FamilyInfoUiState.Success }
        family.saveFamilyInfo(FamilyInfo(studentId = id, fathersNameFamily = "Ravi", mothersNameFamily = "Sita", guardianName = "Anil"))
        family.feedbackMessage.await { true }
        // Reloads so the check reads what was stored, not the object that was passed in.
        family.loadFamilyInfo(id)
        assertEquals("Anil", (family.uiState.await { (it as? FamilyInfoUiState.Success)?.familyInfo != null } as FamilyInfoUiState.Success).familyInfo?.guardianName)

        val bank = koin.get<FinancialInfoViewModel>()
        // Saved with no load first, unlike the admission and family forms.
        bank.saveFinancialInfo(FinancialInfo(id, "1234567890", "SBIN0000123", "SBI", "Pune", "Ravi Patil", "Father"))
        bank.feedbackMessage.await { true }
        bank.loadFinancialInfo(id)
        assertEquals("SBIN0000123", (bank.uiState.await { (it as? FinancialInfoUiState.Success)?.financialInfo != null } as FinancialInfoUiState.Success).financialInfo?.ifscCode)

        val health = koin.get<HealthRecordViewModel>()
        health.loadHealthRecords(id)
        // Added right after the load is started; the wait below waits until the list holds a
        // record.
        health.addHealthRecord(HealthRecord(studentId = id, parameterName = "height", parameterValue = "132", recordDate = "05-06-2024"))
        val records = (health.uiState.await { (it as? HealthRecordUiState.Success)?.healthRecords?.isNotEmpty() == true } as HealthRecordUiState.Success).healthRecords
        assertEquals(listOf("height" to "132"), records.map { it.parameterName to it.parameterValue })
    }

    @Test
    fun detailsScreensShowOnlyTheStudentOpened() {
        val classId = runBlocking { db.newClass(year = year) }
        // Returned ids in list order: Asha's, then Bina's.
        val (asha, bina) = runBlocking { db.studentDao().insertStudents(listOf(student(classId, "1", "Asha"), student(classId, "2", "Bina"))) }
        // Only Asha gets detail rows, so Bina's forms open empty.
        runBlocking {
            db.admissionInfoDao().insertAdmissionInfo(AdmissionInfo(asha, "ZP School", "", "4", "Marathi", "15-06-2020", "5", "Marathi"))
            db.familyInfoDao().insertFamilyInfo(FamilyInfo(studentId = asha, fathersNameFamily = "Ravi", mothersNameFamily = "Sita"))
            db.financialInfoDao().insertFinancialInfo(FinancialInfo(asha, "1234567890", "SBIN0000123", "SBI", "Pune", "Ravi Patil", "Father"))
        }
        // One view model serves the screen, as in the window: Asha's record is opened, then Bina's, who has none and saves
        // one. shown: the student whose record the state holds, 0 for none, -1 while loading.
        fun <S> shownAfterBinaSaves(state: StateFlow<S>, shown: (S) -> Long, load: (Long) -> Unit, save: () -> Unit): Set<Long> {
            // Each load is waited on until the state shows that student, so the next step starts
            // from a known state.
            load(asha); state.await { shown(it) == asha }
            load(bina); state.await { shown(it) == 0L }
            // A concurrent set, because `Dispatchers.Unconfined` can resume the collector on
            // whichever thread emits.
            val seen = ConcurrentHashMap.newKeySet<Long>()
            // With `Unconfined`, `launch` starts collecting at once on this thread and records the
            // current state (Bina, 0) before `save` is called.
            val recorder = CoroutineScope(Dispatchers.Unconfined).launch { state.collect { seen += shown(it) } }
            // The wait ends when the state shows Bina's saved row.
            save(); state.await { shown(it) == bina }
            // Recording goes on for 500 ms after that, so a late state, such as Asha's row
            // reappearing after the save, still lands in `seen`.
            runBlocking { delay(500) }
            recorder.cancel()
            // Every student shown from just before the save until 500 ms after it, including the
            // -1 of any loading state.
            return seen
        }
        val admission = koin.get<AdmissionInfoViewModel>()
        // A `Success` whose record is null counts as 0 and any other state as -1, so only a record
        // belonging to Asha can put her id in the set.
        assertFalse(asha in shownAfterBinaSaves(admission.uiState, { (it as? AdmissionInfoUiState.Success)?.run { admissionInfo?.studentId ?: 0 } ?: -1 },
            admission::loadAdmissionInfo) { admission.saveAdmissionInfo(AdmissionInfo(bina, "", "", "", "", "01-06-2021", "5", "Marathi")) })
        val family = koin.get<FamilyInfoViewModel>()
        assertFalse(asha in shownAfterBinaSaves(family.uiState, { (it as? FamilyInfoUiState.Success)?.run { familyInfo?.studentId ?: 0 } ?: -1 },
            family::loadFamilyInfo) { family.saveFamilyInfo(FamilyInfo(studentId = bina, fathersNameFamily = "Mohan", mothersNameFamily = "Gita")) })
        val bank = koin.get<FinancialInfoViewModel>()
        assertFalse(asha in shownAfterBinaSaves(bank.uiState, { (it as? FinancialInfoUiState.Success)?.run { financialInfo?.studentId ?: 0 } ?: -1 },
            bank::loadFinancialInfo) { bank.saveFinancialInfo(FinancialInfo(bina, "9876543210", "MAHB0000456", "BoM", "Shivapur", "Mohan More", "Father")) })
    }

    @Test
    fun chosenFieldsExportedToExcelInTheirOrder() {
        // Clears the whole preferences store, so nothing an earlier test stored can shape this
        // export.
        runBlocking { getPreferencesManager().clear() }
        val classId = runBlocking { db.newClass(year = year) }
        runBlocking { db.studentDao().insertStudents(listOf(student(classId, "1", "Asha"), student(classId, "2", "Bina"))) }
        val list = koin.get<StudentListViewModel>()
        list.loadActiveStudents(classId)
        // Loaded first, because `currentClassDetails` is read below when the export action is
        // built.
        list.uiState.await { it is StudentListUiState.Success }
        var saved: ByteArray? = null
        // The two chosen fields in reverse order of `studentFields`, so the header must follow
        // this list, not the catalog.
        val fields = mutableStateOf(studentFields.filter { it.propertyName in setOf("fullName", "rollNo") }.reversed())
        val chosen = mutableStateMapOf("fullName" to true, "rollNo" to true)
        runBlocking {
            // Builds the screen's export action with these arguments and runs it in this
            // `runBlocking` scope; the launcher lambda keeps the bytes instead of opening a save
            // dialog.
            StudentExcelListScreenStudentExcelListScreenPerformExportClosure1x1x1(
                DesktopLicenseManager(), SnackbarHostState(), "pro", false, list, classId, "none", "Sr", "trials used",
                SaverResultLauncher { bytes, _, _, _ -> saved = bytes }, mutableStateOf(false), mutableStateOf(null), fields, chosen,
                LocaleHelper, mutableStateOf(list.currentClassDetails.value)
            )(this)
        }
        val sheet = XSSFWorkbook(saved!!.inputStream()).getSheetAt(0)
        // The header is found as the row whose first cell is "Sr", so any rows written above it do
        // not matter.
        val header = (0..sheet.lastRowNum).first { sheet.getRow(it)?.getCell(0)?.stringCellValue == "Sr" }
        // Expected header: "Sr" and then each field's display name in the order of `fields`, in
        // Marathi when that is the current language.
        assertEquals(listOf("Sr") + fields.value.map { it.getDisplayName(LocaleHelper.language == "mr") }, sheet.getRow(header).map { it.stringCellValue })
        // Two rows below the header is the second student, Bina; the middle and last names come
        // from the `student` helper.
        assertEquals("Bina Ravi Patil", sheet.getRow(header + 2).getCell(1).stringCellValue)
    }
}
