package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.database.DatabaseBuilder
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
        koin = startKoin { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
    }

    @AfterAll fun stop() {
        Preferences.userNodeForPackage(DesktopPreferencesManager::class.java).remove("selected_language")
        Locale.setDefault(locale)
        stopKoin()
    }

    private fun <T> Flow<T>.await(until: (T) -> Boolean): T = runBlocking { withTimeout(20_000) { first(until) } }

    @Test
    fun chosenLanguageIsStoredAndReadBack() {
        val settings = koin.get<SettingsViewModel>()
        val loaded = settings.uiState.await { it is SettingsUiState.Success } as SettingsUiState.Success
        val other = if (loaded.currentLanguage == "mr") "en" else "mr"
        settings.setLanguage(other)
        // the report stays for the screen's restart prompt
        assertEquals(SettingsUiState.LanguageChangeSuccess(other), settings.uiState.await { it !is SettingsUiState.Success })
        assertEquals(other, LocaleHelper.getLanguage())
        val reopened = koin.get<SettingsViewModel>().uiState.await { it is SettingsUiState.Success } as SettingsUiState.Success
        assertEquals(other, reopened.currentLanguage)

        settings.retryOperation()
        settings.uiState.await { it is SettingsUiState.Success }
        settings.setLanguage("fr")
        assertTrue(settings.uiState.value is SettingsUiState.Error)
        assertEquals(other, LocaleHelper.getLanguage())
    }
}
