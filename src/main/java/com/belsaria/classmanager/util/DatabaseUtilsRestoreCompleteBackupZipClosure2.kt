/*
 * Restores a full backup from a ZIP archive, or hands a plain database file to the simpler
 * restore. For an archive, it unpacks into a timestamped folder under the user's home. The
 * archive's database and side files then replace the live ones, its images are copied into the
 * app's picture folders, and the paths stored in the database are remapped. Progress goes to the
 * optional callback as a fraction, a step, and counts of finished and total media. Once the
 * temporary folder exists, it is deleted whatever the outcome.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.database.DatabaseBuilder
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.Locale
import kotlin.math.max

/**
 * Restore a complete backup ZIP file (database + images).
 *
 * @param zipFilePath Path to the backup ZIP file
 * @return true if successful, false otherwise
 */
internal class DatabaseUtilsRestoreCompleteBackupZipClosure2(
    private val zipFilePath: String,
    private val onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val userHome = System.getProperty("user.home")
        val zipFile = File(zipFilePath)

        // A missing file returns false before any temporary folder is made, so there is nothing to
        // clean up.
        if (!zipFile.exists()) {
            AppLogger.e("DatabaseUtils", "Backup file does not exist: $zipFilePath")
            return false
        }

        AppLogger.i("DatabaseUtils", "Starting restore from: ${zipFile.name}, size: ${zipFile.length()} bytes")

        // If it's a simple .db file, use the old restore method
        if (zipFile.extension.lowercase(Locale.ROOT) == "db" || zipFile.name == "student_management_db") {
            AppLogger.i("DatabaseUtils", "Detected legacy .db backup file - using simple restore")
            // The extension is compared in lowercase, so "Backup.DB" also takes this path. The
            // exact name student_management_db matches too. The legacy result is returned
            // directly, with no extraction.
            return DatabaseUtils.restoreDatabase(zipFilePath, onProgress)
        }

        // Extract ZIP to temporary directory
        val tempDir = File(userHome, ".classmanager/restore_temp_${System.currentTimeMillis()}")
        // The millisecond timestamp gives each restore its own folder, so leftovers from an
        // earlier run are not mixed in.
        tempDir.mkdirs()

        // The try's value is the result. The finally block deletes the temporary folder after
        // success, after the early false for a missing database.db, and after any exception, which
        // is logged and turned into false.
        return try {
            // Progress stages run 0.15 for extraction, 0.3 for the database, 0.4 to 0.85 for
            // media, 0.9 for remapping and 1.0 when complete.
            onProgress?.invoke(0.15f, BackupRestoreStep.EXTRACTING_ARCHIVE, 0, 0)
            // Extract ZIP
            AppLogger.i("DatabaseUtils", "Extracting ZIP file to temp directory: ${tempDir.absolutePath}")
            DatabaseUtils.extractZipFile(zipFile, tempDir)

            // Log contents of extracted directory
            tempDir.walkTopDown().forEach { file ->
                AppLogger.d("DatabaseUtils", "Extracted: ${file.relativeTo(tempDir).path} (${if (file.isDirectory) "DIR" else "${file.length()} bytes"})")
            }

            // Read manifest if present
            val manifestFile = File(tempDir, "manifest.json")
            if (manifestFile.exists()) {
                // The manifest is only logged; whether it is present or absent does not change the
                // restore.
                AppLogger.i("DatabaseUtils", "Manifest found: ${manifestFile.readText()}")
            } else {
                AppLogger.w("DatabaseUtils", "No manifest.json found in backup package")
            }

            onProgress?.invoke(0.3f, BackupRestoreStep.RESTORING_DATABASE, 0, 0)

            // Close active database connections to unlock the file before overwriting
            AppLogger.i("DatabaseUtils", "Closing active database connections before file replacement...")
            // This runs before the check for database.db, so an archive without one still leaves
            // the connection closed when false is returned.
            DatabaseUtils.closeDatabase()

            // Restore database file
            val dbFile = DatabaseUtils.getDatabaseFile()
            val backupDbFile = File(tempDir, "database.db")

            if (backupDbFile.exists()) {
                AppLogger.i("DatabaseUtils", "Restoring database.db (${backupDbFile.length()} bytes) over target: ${dbFile.absolutePath}")
                backupDbFile.copyTo(dbFile, overwrite = true)

                // Restore WAL and SHM side files if present
                val backupWalFile = File(tempDir, "database.db-wal")
                val backupShmFile = File(tempDir, "database.db-shm")
                val targetWalFile = File("${dbFile.absolutePath}-wal")
                val targetShmFile = File("${dbFile.absolutePath}-shm")

                // The backup's WAL is copied only when it is non-empty. Otherwise the target's WAL
                // is deleted, so a log left from the previous database is not paired with the
                // restored file.
                if (backupWalFile.exists() && backupWalFile.length() > 0) {
                    backupWalFile.copyTo(targetWalFile, overwrite = true)
                    AppLogger.i("DatabaseUtils", "WAL file restored (${backupWalFile.length()} bytes)")
                } else {
                    // Clean up stale WAL file
                    try { targetWalFile.delete() } catch (_: Exception) {}
                }

                if (backupShmFile.exists() && backupShmFile.length() > 0) {
                    backupShmFile.copyTo(targetShmFile, overwrite = true)
                    AppLogger.i("DatabaseUtils", "SHM file restored (${backupShmFile.length()} bytes)")
                } else {
                    // Clean up stale SHM file
                    try { targetShmFile.delete() } catch (_: Exception) {}
                }
                // The backup's database file and side files replace the live ones before this call,
                // so any table alignment acts on the restored copy rather than the old data.
                DatabaseBuilder.alignRoomMasterTable(dbFile.absolutePath)
            } else {
                AppLogger.e("DatabaseUtils", "ERROR: database.db not found in ZIP backup")
                return false
            }

            // Restore students images
            val studentsImagesDir = File(tempDir, "images/students")
            val schoolsImagesDir = File(tempDir, "images/schools")
            
            // listFiles gives null for a missing folder, so an archive without images yields an
            // empty list. Subfolders are skipped.
            val photoFiles = studentsImagesDir.listFiles()?.filter { it.isFile } ?: emptyList()
            val logoFiles = schoolsImagesDir.listFiles()?.filter { it.isFile } ?: emptyList()
            // One counter spans photos and logos, so progress carries on from the last photo into
            // the logos.
            val totalMedia = photoFiles.size + logoFiles.size
            var restoredMedia = 0

            onProgress?.invoke(0.4f, BackupRestoreStep.RESTORING_MEDIA, 0, totalMedia)

            if (photoFiles.isNotEmpty()) {
                val picturesDir = File(userHome, ".classmanager/pictures").apply { mkdirs() }
                val studentPhotosDir = File(userHome, ".classmanager/student_photos").apply { mkdirs() }

                AppLogger.i("DatabaseUtils", "Restoring ${photoFiles.size} student photos...")
                photoFiles.forEach { photo ->
                    try {
                        // Each photo goes into both folders. If the second copy fails, the first
                        // copy stays, the failure is logged, and the loop moves on.
                        photo.copyTo(File(picturesDir, photo.name), overwrite = true)
                        photo.copyTo(File(studentPhotosDir, photo.name), overwrite = true)
                    } catch (pe: Exception) {
                        AppLogger.w("DatabaseUtils", "Failed copying photo ${photo.name}: ${pe.message}")
                    }
                    // The counter rises even after a failed copy, so progress always reaches its
                    // end. With 3 photos and 1 logo, the second photo reports 0.4 + 0.45 × 2/4 =
                    // 0.625, and the logo reports 0.85.
                    restoredMedia++
                    onProgress?.invoke(0.4f + 0.45f * (restoredMedia.toFloat() / max(1, totalMedia)), BackupRestoreStep.RESTORING_MEDIA, restoredMedia, totalMedia)
                }
            }

            // Copy school logos
            if (logoFiles.isNotEmpty()) {
                val schoolLogosDir = File(userHome, ".classmanager/school_logos").apply { mkdirs() }
                // Logos are also written into student_photos after the photos. A logo named like a
                // photo replaces that photo there.
                val studentPhotosDir = File(userHome, ".classmanager/student_photos").apply { mkdirs() }

                AppLogger.i("DatabaseUtils", "Restoring ${logoFiles.size} school logos...")
                logoFiles.forEach { logo ->
                    try {
                        logo.copyTo(File(schoolLogosDir, logo.name), overwrite = true)
                        logo.copyTo(File(studentPhotosDir, logo.name), overwrite = true)
                    } catch (le: Exception) {
                        AppLogger.w("DatabaseUtils", "Failed copying logo ${logo.name}: ${le.message}")
                    }
                    restoredMedia++
                    onProgress?.invoke(0.4f + 0.45f * (restoredMedia.toFloat() / max(1, totalMedia)), BackupRestoreStep.RESTORING_MEDIA, restoredMedia, totalMedia)
                }
            }

            // Both counts are totalMedia here, even when some copies failed.
            onProgress?.invoke(0.9f, BackupRestoreStep.REMAPPING_PATHS, totalMedia, totalMedia)

            // Update database paths to match current device's directories.
            AppLogger.i("DatabaseUtils", "Remapping photo and logo paths in database to current device paths...")
            // Remapping runs only after the restored database and image files are in place. It
            // yields separate counts for students and schools, which are logged.
            val (studentsRemapped, schoolsRemapped) = DatabaseUtils.remapPhotoPaths()
            AppLogger.i("DatabaseUtils", "Path remapping: $studentsRemapped photos, $schoolsRemapped logos")

            onProgress?.invoke(1.0f, BackupRestoreStep.COMPLETED, totalMedia, totalMedia)
            AppLogger.i("DatabaseUtils", "Restore complete backup ZIP succeeded!")
            true

        } catch (e: Exception) {
            // Files copied before the exception stay in place; only the temporary folder is
            // removed.
            AppLogger.e("DatabaseUtils", "Restore failed with exception: ${e.message}", e)
            false
        } finally {
            // Cleanup temp directory
            try {
                // deleteRecursively reports partial failure by returning false, and any exception
                // it throws is swallowed, so cleanup never changes the result.
                tempDir.deleteRecursively()
            } catch (ignored: Exception) {}
        }
    }
}
