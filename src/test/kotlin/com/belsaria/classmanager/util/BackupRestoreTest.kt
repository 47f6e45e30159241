/*
 * Backs up and restores the database kept under the home folder, together with its student photos.
 * It covers a plain zip, an encrypted file and a database left with a write-ahead log. schools
 * opens the database, optionally adds a school and closes it again, so no connection is open while
 * backup or restore runs. Each test deletes the database file first and then checks the restore by
 * the school names it finds.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.School
import java.io.File
import java.util.zip.ZipFile
import javax.crypto.Cipher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Backups of the program's database (under the test home) with its photos, and their restore. */
class BackupRestoreTest {

    private val home = File(System.getProperty("user.home"), ".classmanager")
    private val photo = File(home, "student_photos/p1.jpg")

    /**
     * Opens, reads and closes in one call. The finally block closes the database even if the
     * insert throws.
     */
    private fun schools(add: String? = null): List<String> {
        val db = DatabaseBuilder.build()
        try {
            return runBlocking {
                if (add != null) db.schoolDao().insertSchool(School(name = add, udise = "1", address = "Pune"))
                db.schoolDao().getAllSchools().first().map { it.name }
            }
        } finally {
            db.close()
        }
    }

    @Test
    fun `complete backup zip restores the database and the photos, plain and encrypted`() = runBlocking {
        // Starts from an empty database, so only this test's schools are listed.
        DatabaseUtils.getDatabaseFile().delete()
        schools(add = "Alpha")
        photo.parentFile.mkdirs()
        photo.writeBytes(byteArrayOf(1, 2, 3))
        // The backup file lies one level above the program's folder.
        val zip = File(home, "../backup-test.zip")
        assertTrue(DatabaseUtils.backupDatabase(zip.path))
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        // The zip must hold the database, a manifest and the photo.
        assertTrue(names.containsAll(listOf("database.db", "manifest.json", "images/students/p1.jpg")), "$names")

        schools(add = "Beta")
        photo.delete()
        // Restoring drops Beta and brings back the deleted photo.
        assertTrue(DatabaseUtils.restoreDatabase(zip.path))
        assertEquals(listOf("Alpha"), schools())
        assertTrue(photo.exists())

        val enc = File(home, "../backup-test.enc")
        assertTrue(DatabaseUtils.encryptAndExportDatabase(enc.path, "secret"))
        // The encrypted file must not start with the zip signature PK.
        assertFalse(enc.readBytes().copyOf(2).contentEquals("PK".toByteArray()))
        schools(add = "Gamma")
        // a wrong key passes the padding check about once in 256 contents: refused here on fixed bytes
        val fixed = File(home, "../fixed.enc")
        fixed.writeBytes(Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, DatabaseUtils.createSecretKey("secret")); doFinal(ByteArray(100) { it.toByte() })
        })
        // The wrong key is refused, and Alpha and Gamma remain.
        assertFalse(DatabaseUtils.importAndDecryptDatabase(fixed.path, "wrong"))
        assertEquals(listOf("Alpha", "Gamma"), schools())
        assertTrue(DatabaseUtils.importAndDecryptDatabase(enc.path, "secret"))
        // The right key brings back the backup's Alpha only.
        assertEquals(listOf("Alpha"), schools())
    }

    @Test
    fun `a WAL left beside the database is not replayed over the restored backup`() = runBlocking {
        DatabaseUtils.getDatabaseFile().delete()
        schools(add = "Alpha")
        val zip = File(home, "../wal-test.zip")
        assertTrue(DatabaseUtils.backupDatabase(zip.path))
        val wal = File(DatabaseUtils.getDatabaseFile().path + "-wal")
        val db = DatabaseBuilder.build()
        db.schoolDao().insertSchool(School(name = "Beta", udise = "1", address = "Pune"))
        // The log is read before close, since close may fold the insert into the database and
        // delete the file.
        val leftover = wal.readBytes()
        db.close()
        wal.writeBytes(leftover)
        assertTrue(DatabaseUtils.restoreDatabase(zip.path))
        // Beta from the log must not come back after restore.
        assertEquals(listOf("Alpha"), schools())
    }
}
