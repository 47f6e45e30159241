/*
 * Drives the settings and timetable screens' ViewModels from one global Koin context, started once
 * for the class over a database in a temporary folder. The language test stores a choice, reads it
 * back and checks that an unsupported code is refused. The timetable test sets a class's timings,
 * generates, edits one slot and prints the class to PDF. Both read ViewModel state only through
 * await.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.pdf.dsl.TimetablePdfBuilder
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.DesktopPreferencesManager
import java.nio.file.Files
import java.util.Locale
import java.util.prefs.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The settings and timetable screens' jobs through their ViewModels, on the program's Koin modules. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SettingsTimetableJobsTest {
    private lateinit var koin: Koin
    private val locale = Locale.getDefault()

    @BeforeAll fun start() {
        val path = Files.createTempDirectory("screen-jobs").resolve("student_management_db").toString()
        // PER_CLASS lets this non-static @BeforeAll start the one global Koin that every test
        // shares. allowOverride lets the inline database replace any earlier AppDatabase
        // definition.
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
    }

    @AfterAll fun stop() {
        // The chosen language is written to the user preferences node of
        // DesktopPreferencesManager's package, which outlives the run, so it is removed here and
        // the default Locale is restored.
        Preferences.userNodeForPackage(DesktopPreferencesManager::class.java).remove("selected_language")
        Locale.setDefault(locale)
        stopKoin()
    }

    /**
     * Collects until the first value that matches until. With a state flow the current value
     * counts, and no match within 20 seconds fails the test with a timeout.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    @Test
    fun chosenLanguageIsStoredAndReadBack() {
        val settings = koin.get<SettingsViewModel>()
        val loaded = settings.uiState.await { it is SettingsUiState.Success } as SettingsUiState.Success
        // Switching to whichever language is not loaded makes the change real whatever was stored.
        // For example, stored mr gives en.
        val other = if (loaded.currentLanguage == "mr") "en" else "mr"
        settings.setLanguage(other)
        // the report stays for the screen's restart prompt
        assertEquals(SettingsUiState.LanguageChangeSuccess(other), settings.uiState.await { it !is SettingsUiState.Success })
        assertEquals(other, LocaleHelper.getLanguage())
        // A ViewModel fetched again must load the language just stored.
        val reopened = koin.get<SettingsViewModel>().uiState.await { it is SettingsUiState.Success } as SettingsUiState.Success
        assertEquals(other, reopened.currentLanguage)

        settings.retryOperation()
        settings.uiState.await { it is SettingsUiState.Success }
        settings.setLanguage("fr")
        // This is read at once, without await, so the refusal of an unsupported code must be set
        // before setLanguage returns. The stored language must stay as before.
        assertTrue(settings.uiState.value is SettingsUiState.Error)
        assertEquals(other, LocaleHelper.getLanguage())
    }

    @Test
    fun timetableGeneratedWithinItsTimingsEditedAndPrintedForTheClass() {
        val db = koin.get<AppDatabase>()
        val classId = runBlocking {
            val schoolId = db.schoolDao().insertSchool(School(name = "School", udise = "27000000001", address = "Pune"))
            db.classDao().insertClass(Class(schoolId = schoolId, grade = 5, name = "A", academicYear = "2025-26"))
        }
        val timetable = koin.get<TimetableViewModel>()
        timetable.selectClass(classId)
        // the class gets its subjects and timings as the screen opens it
        val opened = timetable.uiState.await { it.selectedClass?.id == classId && it.config != null && it.subjects.isNotEmpty() && !it.isLoading }
        // Keeps the loaded recesses and changes only the periods per day, so the generated week
        // must have six Monday periods.
        timetable.saveFullConfig(opened.config!!.copy(periodsPerDay = 6), opened.recesses)
        timetable.uiState.await { it.config?.periodsPerDay == 6 }
        timetable.autoGenerateSingleClass()
        val generated = timetable.uiState.await { !it.isGenerating && it.entries.any { e -> !e.subjectName.isNullOrBlank() } }.entries
        // Sorting and comparing with 1..6 catches both a missing and a repeated Monday period.
        assertEquals((1..6).toList(), generated.filter { it.dayOfWeek == "MON" }.map { it.periodNumber }.sorted())

        val subject = opened.subjects.last().name
        timetable.updatePeriodSlot("MON", 1, subject, "Patil")
        val edited = timetable.uiState.await { state -> state.entries.any { it.dayOfWeek == "MON" && it.periodNumber == 1 && it.teacherName == "Patil" } }
        assertEquals(subject, edited.entries.single { it.dayOfWeek == "MON" && it.periodNumber == 1 }.subjectName)

        val pdf = TimetablePdfBuilder.buildTimetablePdf(edited.school!!, edited.selectedClass!!, edited.config!!, edited.entries, edited.subjects, isMarathi = false)
        val text = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }
        // Grade 5 with division A must print as 5th (A). The full extracted text is the failure
        // message.
        assertTrue("5th (A)" in text, text)
    }
}
