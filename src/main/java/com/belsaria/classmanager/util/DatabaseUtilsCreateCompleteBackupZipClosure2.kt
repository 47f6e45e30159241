/*
 * Builds a complete backup zip in the user's home directory and returns it, as a suspendable
 * function of a CoroutineScope. It stages the database file, any non-empty WAL and SHM sidecars,
 * student photos, school logos and a manifest in a timestamped temporary directory. It then zips
 * that directory with DatabaseUtils.createZipFile and reports progress from 0.05 up to 0.95 along
 * the way. The staging directory is removed on exit, but the zip is left for the caller to delete.
 */
package com.belsaria.classmanager.util

import java.io.File
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

internal class DatabaseUtilsCreateCompleteBackupZipClosure2(
    private val onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?,
) : suspend (CoroutineScope) -> File {
    override suspend fun invoke(scope: CoroutineScope): File {
        val userHome = System.getProperty("user.home")
        // The finally block deletes this staging directory recursively, whether or not the zip was
        // built.
        val tempDir = File(userHome, ".classmanager/backup_temp_${System.currentTimeMillis()}")
        tempDir.mkdirs()

        try {
            println("Starting complete backup creation...")
            onProgress?.invoke(0.05f, BackupRestoreStep.READING_DATABASE, 0, 0)
            // The count is only logged. A missing database or any failure yields 0 and does not
            // abort the backup.
            val studentCountBefore =
                try {
                    DatabaseUtils.database?.studentDao()?.getAllStudentsSync()?.size ?: 0
                } catch (e: Exception) {
                    println("Could not get student count before backup: ${e.message}")
                    0
                }
            println("Student count before backup: $studentCountBefore")

            println("Database flush before backup...")

            val dbFile = DatabaseUtils.getDatabaseFile()
            val dbBackupFile = File(tempDir, "database.db")
            dbFile.copyTo(dbBackupFile, overwrite = true)
            println("Database copied: ${dbFile.length()} bytes")
            onProgress?.invoke(0.15f, BackupRestoreStep.READING_DATABASE, 0, 0)

            val walFile = File(dbFile.absolutePath + "-wal")
            val shmFile = File(dbFile.absolutePath + "-shm")

            // Sidecars keep SQLite's naming next to database.db, so uncheckpointed changes travel
            // with the main file. Empty or absent sidecars are skipped.
            if (walFile.exists() && walFile.length() > 0) {
                val walBackupFile = File(tempDir, "database.db-wal")
                walFile.copyTo(walBackupFile, overwrite = true)
                println("WAL file copied: ${walFile.length()} bytes")
            } else {
                println("No WAL file to copy (expected after checkpoint)")
            }

            if (shmFile.exists() && shmFile.length() > 0) {
                val shmBackupFile = File(tempDir, "database.db-shm")
                shmFile.copyTo(shmBackupFile, overwrite = true)
                println("SHM file copied: ${shmFile.length()} bytes")
            } else {
                println("No SHM file to copy (expected after checkpoint)")
            }

            val imagesDir = File(tempDir, "images")
            val studentsDir = File(imagesDir, "students")
            val schoolsDir = File(imagesDir, "schools")
            studentsDir.mkdirs()
            schoolsDir.mkdirs()
            println("Image directories created")
            onProgress?.invoke(0.2f, BackupRestoreStep.COLLECTING_MEDIA, 0, 0)

            val (studentPhotos, schoolLogos) = DatabaseUtils.collectAllMediaFiles()
            val totalMediaFiles = studentPhotos.size + schoolLogos.size
            println("Found ${studentPhotos.size} student photos and ${schoolLogos.size} school logos (total: $totalMediaFiles)")

            onProgress?.invoke(0.25f, BackupRestoreStep.COLLECTING_MEDIA, 0, totalMediaFiles)

            var processedFiles = 0
            studentPhotos.forEach { photoFile ->
                val targetFile = File(studentsDir, photoFile.name)
                photoFile.copyTo(targetFile, overwrite = true)

                processedFiles++
                val percent = 0.25f + (0.50f * (processedFiles.toFloat() / max(1, totalMediaFiles)))
                onProgress?.invoke(percent, BackupRestoreStep.COMPRESSING_MEDIA, processedFiles, totalMediaFiles)
            }

            schoolLogos.forEach { logoFile ->
                val targetFile = File(schoolsDir, logoFile.name)
                logoFile.copyTo(targetFile, overwrite = true)

                // The counter continues from the student photos, so the logos carry progress up to
                // 0.75. With 4 files, the last logo reports 0.75.
                processedFiles++
                val percent = 0.25f + (0.50f * (processedFiles.toFloat() / max(1, totalMediaFiles)))
                onProgress?.invoke(percent, BackupRestoreStep.COMPRESSING_MEDIA, processedFiles, totalMediaFiles)
            }

            val manifest = DatabaseUtils.createManifest(studentPhotos, schoolLogos)
            val manifestFile = File(tempDir, "manifest.json")
            manifestFile.writeText(manifest)
            println("Manifest created")
            onProgress?.invoke(0.80f, BackupRestoreStep.FINALIZING, totalMediaFiles, totalMediaFiles)

            // The zip is placed outside tempDir so it survives the cleanup in the finally block.
            // Its name is stamped with a separate timestamp.
            val zipFile = File(userHome, ".classmanager/backup_${System.currentTimeMillis()}.zip")
            DatabaseUtils.createZipFile(tempDir, zipFile)
            println("ZIP file created: ${zipFile.length()} bytes")
            onProgress?.invoke(0.95f, BackupRestoreStep.FINALIZING, totalMediaFiles, totalMediaFiles)
            println("Backup created successfully with $studentCountBefore students")
            return zipFile
        } finally {
            tempDir.deleteRecursively()
        }
    }
}
