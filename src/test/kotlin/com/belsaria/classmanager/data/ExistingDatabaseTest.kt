/*
 * Checks that an existing file at user_version 11 opens with its rows intact, even when its
 * room_master_table holds an identity hash this build did not write. The file is built by hand
 * with the bundled SQLite driver and the generated open delegate's createAllTables, then reopened
 * through openTestDb the way the program opens it.
 */
package com.belsaria.classmanager.data

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.belsaria.classmanager.data.database.AppDatabaseImplCreateOpenDelegate_openDelegateClosure
import com.belsaria.classmanager.data.database.AppDatabase_Impl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.test.assertEquals

class ExistingDatabaseTest {
    @TempDir lateinit var dir: Path

    @Test
    fun versionElevenFileKeepsItsRowsWhateverHashItCarries() {
        // Uses the same file name that openTestDb resolves in the directory, so the program opens
        // this very file.
        val path = dir.resolve("student_management_db").toString()
        BundledSQLiteDriver().open(path).apply {
            // Creates every table of the current schema, including room_master_table, on the raw
            // connection.
            AppDatabaseImplCreateOpenDelegate_openDelegateClosure(AppDatabase_Impl()).createAllTables(this)
            // Replaces the stored hash so that it no longer matches the schema Room expects.
            execSQL("UPDATE room_master_table SET identity_hash = 'written-by-another-build'")
            execSQL("INSERT INTO schools (name, udise, address) VALUES ('Kept', '1', 'A')")
            // Marks the file as version 11 and closes the connection before the program opens the
            // file.
            execSQL("PRAGMA user_version = 11")
            close()
        }
        val db = openTestDb(dir)
        try {
            // The school written by raw SQL is still there, so opening the file neither dropped
            // nor recreated the tables.
            assertEquals(listOf("Kept"), runBlocking { db.schoolDao().getAllSchools().first().map { it.name } })
        } finally {
            db.close()
        }
    }
}
