/*
 * Loads the demo data once per language into a freshly deleted default database and checks the row
 * counts. It also checks that demo mode is detected from the data even with the flag off, and that
 * clearing removes the database file.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DemoDataManagerTest {

    @Test
    fun `demo data loads in either language, is recognised, and is cleared with the database`() = runBlocking {
        for ((lang, subjects) in listOf("mr" to 24, "en" to 25)) {
            // Deleting the file at the default location before each build gives each language an
            // empty database.
            DatabaseUtils.getDatabaseFile().delete()
            val db = DatabaseBuilder.build()
            try {
                val manager = DemoDataManager(db, DesktopPreferencesManager(), Gson())
                manager.setDemoMode(false)
                manager.loadDemoData(lang)
                assertEquals(3, db.classDao().getAllClasses().first().size)
                assertEquals(subjects, db.classDao().getAllSubjects().first().size)
                assertEquals(9, db.studentDao().getAllStudentsSync().size)
                // Turning the flag off again shows that isDemoMode finds the demo from the loaded
                // data alone.
                manager.setDemoMode(false)
                assertTrue(manager.isDemoMode(), "recognised by its school")
                manager.clearDemoData()
                assertFalse(DatabaseUtils.getDatabaseFile().exists())
                assertFalse(manager.isDemoModeFlow.value)
            } finally {
                db.close()
            }
        }
    }
}
