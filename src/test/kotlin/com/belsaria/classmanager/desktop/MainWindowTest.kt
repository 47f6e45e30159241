/*
 * Drives the desktop window from a first launch to the dashboard and a menu screen, then checks
 * how menu actions map to screens. The first test clears the stored first-run keys and starts Koin
 * with the program's modules plus a database on a temporary file. It then clicks through language,
 * terms and a fresh start, and afterwards restores the preferences, the default locale and Koin,
 * because all three are process-wide. The second test calls the scaffold's menu closure directly
 * with a navigation callback that records screens, once with a school and once without.
 */
package com.belsaria.classmanager.desktop

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.ui.navigation.AppScreen as S
import com.belsaria.classmanager.ui.navigation.DesktopMenuAction
import com.belsaria.classmanager.ui.navigation.DesktopMenuAction.*
import com.belsaria.classmanager.ui.navigation.DesktopMenuHandler
import com.belsaria.classmanager.ui.navigation.MainAppScaffoldMainAppScaffoldClosure1x1x1
import com.belsaria.classmanager.util.DesktopPreferencesManager
import java.nio.file.Files
import java.util.Locale
import java.util.prefs.Preferences
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class MainWindowTest {
    /**
     * This is the same user preferences node DesktopPreferencesManager uses, so removing keys here
     * changes what the window reads at start.
     */
    private val prefs = Preferences.userNodeForPackage(DesktopPreferencesManager::class.java)
    /**
     * These keys are removed before and after the run, so the window starts as on a first launch
     * and leaves nothing behind for later runs.
     */
    private val flags = listOf("is_first_launch", "is_terms_accepted", "demo_mode_enabled", "selected_language")

    /** The window's content on a first run: the language and terms picked, the dashboard, then a menu action. */
    @Test
    fun firstRunReachesTheDashboardAndTheMenuReachesItsScreens() {
        // The default locale is saved so the finally block can restore it, since choosing a
        // language in the window can change it.
        val locale = Locale.getDefault()
        flags.forEach(prefs::remove)
        val path = Files.createTempDirectory("main-window").resolve("student_management_db").toString()
        // allowOverride lets the last module's database replace any database the program's modules
        // define, so the window works on the temporary file.
        startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }
        try {
            runComposeUiTest {
                setContent { DesktopWindowContent() }
                // Each wait allows 20 seconds for composition and loading; the English option
                // appears on the first screen.
                waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("English").fetchSemanticsNodes().isNotEmpty() }
                onNodeWithText("English").performClick()
                // The window took the language: the screen is rebuilt in English.
                waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("Start fresh").fetchSemanticsNodes().isNotEmpty() }
                // Ticks the terms box, then starts with no data. The dashboard's empty-school
                // message is matched as a substring.
                onNodeWithText("I have read and agree to the terms and conditions").performClick()
                onNodeWithText("Start fresh").performClick()
                waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("No school has been set up yet", substring = true).fetchSemanticsNodes().isNotEmpty() }
                // Sends the action through DesktopMenuHandler, as the menu bar would; the Settings
                // screen is recognised by its App language label.
                DesktopMenuHandler.dispatch(DesktopMenuAction.Settings)
                waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("App language").fetchSemanticsNodes().isNotEmpty() }
            }
            // The choice was stored in preferences as "en".
            assertEquals("en", prefs.get("selected_language", null))
        } finally {
            stopKoin()
            flags.forEach(prefs::remove)
            Locale.setDefault(locale)
        }
    }

    @Test
    fun menuActionsMapToTheirScreensAndThoseNeedingASchoolWaitForOne() = runBlocking {
        // Fourteen actions, all sent in this order in both runs.
        val actions = listOf(Dashboard, Classes, AllStudents, Certificates, SearchStudent, RecentActivities, Settings,
            Activation, About, DefaultValues, ExportData, Print, NewStudent, ShowShortcutsDialog)
        val shortcuts = mutableStateOf(false)
        // Collects the screens the handler navigates to; an action that opens no screen adds
        // nothing to the list.
        suspend fun reached(hasSchool: Boolean) = mutableListOf<S>().also { seen ->
            val handler = MainAppScaffoldMainAppScaffoldClosure1x1x1({ seen += it }, hasSchool, shortcuts)
            actions.forEach { handler.emit(it) }
        }
        // With a school, 14 actions give 13 screens. ExportData and NewStudent go to the student
        // list and Print to certificates, while ShowShortcutsDialog navigates nowhere.
        assertEquals(listOf(S.Dashboard, S.Home, S.AllStudentsList, S.CertificatesTab, S.SearchStudent, S.RecentActivities,
            S.Settings, S.Activation, S.About, S.DefaultValues, S.AllStudentsList, S.CertificatesTab, S.AllStudentsList), reached(true))
        // Without a school, only Dashboard, Settings, Activation, About and DefaultValues
        // navigate, and the rest are dropped.
        assertEquals(listOf(S.Dashboard, S.Settings, S.Activation, S.About, S.DefaultValues), reached(false))
        // The shortcuts dialog flag was set by ShowShortcutsDialog in at least one of the two
        // runs.
        assertTrue(shortcuts.value)
    }
}
