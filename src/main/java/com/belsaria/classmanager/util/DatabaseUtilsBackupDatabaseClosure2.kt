/*
 * Writes a backup to outputPath and returns whether it succeeded; it is a suspendable function of
 * a CoroutineScope. It first asks DatabaseUtils for a complete backup zip and copies it over the
 * destination. If anything throws, it logs the error and falls back to copying only the raw
 * database file. It returns false only when both paths fail.
 */
package com.belsaria.classmanager.util

import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class DatabaseUtilsBackupDatabaseClosure2(
    private val outputPath: String,
    private val onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Declared outside the try so the finally block can delete the temporary zip after a
        // successful copy or a fallback.
        var tempZip: File? = null

        try {
            val outputFile = File(outputPath)
            outputFile.parentFile?.mkdirs()
            tempZip = DatabaseUtils.createCompleteBackupZip(onProgress)
            tempZip!!.copyTo(outputFile, overwrite = true)
            onProgress?.invoke(1.0f, BackupRestoreStep.READY_SAVING, 0, 0)
            return true
        } catch (e: Exception) {
            AppLogger.e("DatabaseUtils", "Error creating complete backup, falling back to db copy: ${e.message}", e)

            // Fall back to copying only the raw database file
            return try {
                val dbFile = DatabaseUtils.getDatabaseFile()
                val walFile = File(dbFile.path + "-wal")
                // A non-empty WAL file holds changes not yet written into the main file, so the
                // raw copy is refused and the method returns false.
                if (walFile.exists() && walFile.length() > 0) {
                    throw IllegalStateException("Database has pending WAL data; a raw copy would be incomplete")
                }
                val outputFile = File(outputPath)
                outputFile.parentFile?.mkdirs()
                dbFile.copyTo(outputFile, overwrite = true)
                onProgress?.invoke(1.0f, BackupRestoreStep.READY_SAVING, 0, 0)
                true
            } catch (fallbackError: Exception) {
                AppLogger.e("DatabaseUtils", "Fallback database copy failed: ${fallbackError.message}", fallbackError)
                false
            }
        } finally {
            tempZip?.delete()
        }
    }
}
