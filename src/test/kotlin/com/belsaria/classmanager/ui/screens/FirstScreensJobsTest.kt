/*
 * Runs the first screens' jobs (onboarding, saved student defaults, terms, dashboard, recent
 * activities) through ViewModels resolved from the program's own Koin modules. Each test starts a
 * new Koin context in which a last module rebinds the database to a new file in a new temp
 * directory, so the ViewModels and the test's direct DAO calls share one database that no other
 * test sees. The flags in `flags` are removed from the preferences node before and after each
 * test, so each test starts as a first launch. Each test starts a job on a ViewModel, waits with
 * `await` until its flow shows the outcome, then checks the database, the preferences or the
 * state.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.ui.viewmodels.DashboardViewModel
import com.belsaria.classmanager.ui.viewmodels.OnboardingViewModel
import com.belsaria.classmanager.ui.viewmodels.RecentActivitiesViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentViewModel
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.DefaultValuesRepository
import com.belsaria.classmanager.util.DesktopPreferencesManager
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.StudentDefaults
import com.belsaria.classmanager.util.getPreferencesManager
import java.nio.file.Files
import java.util.prefs.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The first screens' jobs through their ViewModels, from the program's Koin modules on a database of each test's own. */
class FirstScreensJobsTest {
    /**
     * Replaced in `start` before every test and dropped in `stop`, so no bindings or singletons
     * carry from one test to the next.
     */
    private lateinit var koin: Koin
    /**
     * Taken from the same Koin container as the ViewModels, so rows the test inserts are the ones
     * the ViewModels read.
     */
    private lateinit var db: AppDatabase
    // The flags the onboarding and terms write, in the node the program keeps them in (under the test home).
    private val prefs = Preferences.userNodeForPackage(DesktopPreferencesManager::class.java)
    /**
     * Every key a test here can write; a key missing from this list would carry over from one test
     * or run into the next and could make `isFirstLaunch` or the terms check start false.
     */
    private val flags = listOf("is_first_launch", "is_terms_accepted", "demo_mode_enabled", "selected_language", "default_religion")

    /**
     * Clears the flags before Koin starts, so whatever the modules read at startup already sees a
     * first launch.
     */
    @BeforeEach fun start() {
        flags.forEach(prefs::remove)
        // A new temp directory on each call, so the fixed file name inside it never meets an older
        // database.
        val path = Files.createTempDirectory("first-screens").resolve("student_management_db").toString()
        // `allowOverride(true)` lets the last module's database `single` replace the binding from
        // the program's modules instead of failing on the duplicate definition.
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        db = koin.get()
    }

    /**
     * `startKoin` refuses to run while a context is already started, so this stop is what lets the
     * next test's `start` succeed.
     */
    @AfterEach fun stop() {
        stopKoin()
        flags.forEach(prefs::remove)
    }

    /**
     * Blocks the test thread until the flow emits a value that passes `until` and returns it; on a
     * StateFlow the current value is checked first. If nothing matches within 20 000 ms,
     * `withTimeout` throws and the test fails instead of hanging.
     */
    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    @Test
    fun onboardingWithDemoDataFillsTheDemoSchoolAndEndsFirstLaunch() {
        // Holds only because `start` removed the flags.
        assertTrue(runBlocking { LocaleHelper.isFirstLaunch() })
        val onboarding = koin.get<OnboardingViewModel>()
        onboarding.setupWithDemoData("en")
        // Setup runs in the background, so the database is read only once `onboardingCompleted`
        // turns true.
        onboarding.onboardingCompleted.await { it }
        // `single()` fails if the demo setup made no school or more than one.
        val school = runBlocking { db.schoolDao().getAllSchools().first() }.single()
        assertEquals("Springfield English Medium School", school.name)
        assertEquals(9, runBlocking { db.studentDao().getAllStudentsSync() }.size)
        assertFalse(runBlocking { LocaleHelper.isFirstLaunch() })
    }

    @Test
    fun defaultValuesSavedInAnEarlierRunFillANewStudent() {
        // Writes the defaults through a repository built outside Koin, as an earlier run would
        // have; the StudentViewModel only reads them back from the same preferences store.
        runBlocking { DefaultValuesRepository(getPreferencesManager()).saveStudentDefaults(StudentDefaults(religion = "Hindu")) }
        assertEquals("Hindu", runBlocking { koin.get<StudentViewModel>().studentDefaults.first() }.religion)
    }

    @Test
    fun acceptingTermsIsRemembered() {
        // False here because `start` removed the key.
        assertFalse(prefs.getBoolean("is_terms_accepted", false))
        runBlocking { LocaleHelper.markTermsAccepted() }
        // Read back from the store, as the next start reads it.
        assertTrue(Preferences.userNodeForPackage(DesktopPreferencesManager::class.java).getBoolean("is_terms_accepted", false))
    }

    @Test
    fun dashboardTotalsMatchTheStudentsStored() {
        runBlocking {
            // `insertSchool` and `insertClass` return the new row ids, which link class to school
            // and students to class.
            val schoolId = db.schoolDao().insertSchool(School(name = "Z. P. School", udise = "27000000001", address = "Pune"))
            val classId = db.classDao().insertClass(
                Class(schoolId = schoolId, grade = 5, name = "A", academicYear = AcademicYearHelper.getCurrentAcademicYear())
            )
            // The helper's default sex must be the girls' value: only Chetan is set to "Male", and
            // the expected counts are 1 boy and 2 girls. Chetan's "obc " differs from "OBC" in
            // case and has a trailing space, yet the expected map counts 2 OBC, so the dashboard
            // merges categories after trimming and ignoring case.
            db.studentDao().insertStudents(listOf(
                student(classId, "1", "Asha").copy(casteCategory = "OBC"),
                student(classId, "2", "Bina").copy(casteCategory = "SC"),
                student(classId, "3", "Chetan").copy(sex = "Male", casteCategory = "obc ")
            ))
        }
        val dashboard = koin.get<DashboardViewModel>()
        // The state starts null and is filled once the school is read, so waiting for a school
        // name waits for the whole first load.
        val state = dashboard.uiState.await { it?.schoolName != null }!!
        // Order: total, boys, girls, transgender, classes; 3 = 1 + 2 + 0.
        assertEquals(listOf(3, 1, 2, 0, 1), listOf(state.totalStudents, state.boysCount, state.girlsCount, state.transgenderCount, state.classCount))
        assertEquals(mapOf("OBC" to 2, "SC" to 1), state.categoryStats)
        assertEquals(listOf(3), state.currentClasses.map { it.studentCount })
        // the school profile edited later shows on the dashboard
        runBlocking { db.schoolDao().updateSchool(db.schoolDao().getAllSchools().first().single().copy(name = "Z. P. School, Shivapur")) }
        // Passes only if the dashboard state keeps following the school table after its first
        // load; otherwise the wait times out after 20 s.
        dashboard.uiState.await { it?.schoolName == "Z. P. School, Shivapur" }
    }

    @Test
    fun recentActivitiesFilterByType() {
        // Taken from Koin so the logs go into the same database the RecentActivitiesViewModel
        // reads.
        val log = koin.get<ActivityLogRepository>()
        runBlocking {
            log.logAction("ADD", "STUDENT", 1, "Asha Patil", 1)
            log.logAction("EDIT", "CLASS", 1, "5 A", 1)
            log.logAction("ADD", "STUDENT", 2, "Bina Patil", 1)
        }
        val activities = koin.get<RecentActivitiesViewModel>()
        // Filters are set only after all three logs are in, or they would be tested against a
        // partial list.
        activities.uiState.await { it.allLogs.size == 3 }
        // `filteredLogs` is read straight from `value`, so each filter call must update the state
        // before it returns.
        activities.setEntityTypeFilter("STUDENT")
        assertEquals(setOf("Asha Patil", "Bina Patil"), activities.uiState.value.filteredLogs.map { it.entityLabel }.toSet())
        // Lower-case "bina" finds "Bina Patil", so the search ignores case; it narrows the STUDENT
        // filter instead of replacing it.
        activities.setSearchQuery("bina")
        assertEquals(listOf("Bina Patil"), activities.uiState.value.filteredLogs.map { it.entityLabel })
        // Type filter and search apply together: no CLASS log contains "bina".
        activities.setEntityTypeFilter("CLASS")
        assertTrue(activities.uiState.value.filteredLogs.isEmpty())
        // An empty query drops the search but keeps the CLASS filter.
        activities.setSearchQuery("")
        assertEquals(listOf("5 A"), activities.uiState.value.filteredLogs.map { it.entityLabel })
    }
}
