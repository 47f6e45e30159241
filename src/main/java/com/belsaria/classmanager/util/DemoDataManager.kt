/*
 * Tracks whether the app is in demo mode and loads or clears demo data on the IO dispatcher. The
 * flag is stored in preferences and mirrored in a StateFlow; setDemoMode writes both, while
 * isDemoMode re-reads it and may infer it from the first stored school.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.database.AppDatabase
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull

class DemoDataManager(
    internal val database: AppDatabase,
    private val preferencesManager: PreferencesManager,
    internal val gson: Gson
) {

    companion object {
        private const val DEMO_MODE_KEY = "demo_mode_enabled"

        // The academic year starts in June
        internal fun getCurrentAcademicYear(): String {
            val currentYear = getCurrentYear()
            val currentMonth = getCurrentMonth()

            // With current year Y, month 6 onward gives "Y-(Y+1)" and earlier months give
            // "(Y-1)-Y".
            return if (currentMonth >= 6) {
                "$currentYear-${currentYear + 1}"
            } else {
                "${currentYear - 1}-$currentYear"
            }
        }
    }

    /**
     * Stays false until isDemoMode or setDemoMode runs.
     */
    private val _isDemoModeFlow = MutableStateFlow(false)
    val isDemoModeFlow: StateFlow<Boolean> = _isDemoModeFlow

    suspend fun loadDemoData(languageCode: String) {
        withContext(Dispatchers.IO, DemoDataManagerLoadDemoDataClosure2(languageCode, this))
    }

    suspend fun clearDemoData() {
        withContext(Dispatchers.IO) {
            try {
                clearAllDatabaseData()
                // The flag is turned off only after clearing succeeds; a failure is printed and
                // rethrown, leaving the flag unchanged.
                setDemoMode(false)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    suspend fun isDemoMode(): Boolean {
        var isDemo = preferencesManager.getBoolean(DEMO_MODE_KEY, false)
        if (!isDemo) {
            // Detect demo data left in the database by its known school identifiers
            try {
                // Only the first emission and its first school are checked; an empty table gives
                // null and no detection.
                val school = database.schoolDao().getAllSchools().firstOrNull()?.firstOrNull()
                if (school != null && (school.udise == "27990100101" ||
                            school.udise == "27010100101" ||
                            school.email == "info@springfield.edu")
                ) {
                    isDemo = true
                    // Persisting it lets later calls return the stored flag without querying.
                    setDemoMode(true)
                }
            } catch (e: Exception) {
                // Keep the stored flag if the lookup fails
            }
        }
        _isDemoModeFlow.value = isDemo
        return isDemo
    }

    suspend fun setDemoMode(enabled: Boolean) {
        preferencesManager.putBoolean(DEMO_MODE_KEY, enabled)
        _isDemoModeFlow.value = enabled
    }
}
