package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.database.DatabaseBuilder
import java.io.File
import java.io.FileInputStream

/**
 * Restores a database from a file path.
 * It checks if the file is a zip file and handles it accordingly.
 */
suspend fun restoreDatabase(
    inputPath: String,
    onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?
): Boolean {
    try {
        val inputFile = File(inputPath)
        if (!inputFile.exists()) return false

        // Check if it's a ZIP file (using both content signature and extension check)
        val isZipBySignature = try {
            // Files shorter than four bytes cannot hold the ZIP local-file-header signature, so
            // they count as non-ZIP by content.
            if (inputFile.length() >= 4) {
                val firstFourBytes = ByteArray(4)
                FileInputStream(inputFile).use { it.read(firstFourBytes) }
                firstFourBytes[0] == 0x50.toByte() && // PK
                firstFourBytes[1] == 0x4B.toByte() &&
                firstFourBytes[2] == 0x03.toByte() &&
                firstFourBytes[3] == 0x04.toByte()
            } else false
        } catch (e: Exception) {
            // An unreadable header counts as non-ZIP; the extension test below can still send the
            // file down the ZIP path.
            false
        }

        val isZipByExtension = inputFile.extension.lowercase() == "zip"
        // Either test is enough, so a renamed ZIP archive and any file ending in .zip both go to
        // the ZIP restore.
        val isZip = isZipBySignature || isZipByExtension

        if (isZip) {
            return DatabaseUtils.restoreCompleteBackupZip(inputPath, onProgress)
        } else {
            onProgress?.invoke(0.2f, BackupRestoreStep.RESTORING_DATABASE, 0, 0)

            val dbFile = DatabaseUtils.getDatabaseFile()

            // 1. Removing active connection references
            DatabaseUtils.closeDatabase()

            // 2. Copying the restored backup file beside the database path
            val restoredFile = File(dbFile.absolutePath + ".restore")
            inputFile.copyTo(restoredFile, overwrite = true)

            // 3. Deleting current database files
            if (dbFile.exists()) {
                dbFile.delete()
            }
            // Leftover -wal and -shm files belong to the old database; deleting them keeps them
            // from being paired with the copied file.
            File(dbFile.absolutePath + "-wal").delete()
            File(dbFile.absolutePath + "-shm").delete()

            // 4. Moving the restored backup file to the database path
            if (!restoredFile.renameTo(dbFile)) {
                restoredFile.copyTo(dbFile, overwrite = true)
                restoredFile.delete()
            }

            // 5. Aligning room_master_table of the restored database
            DatabaseBuilder.alignRoomMasterTable(dbFile.absolutePath)

            AppLogger.i("DatabaseUtils", "Database restored and room_master_table aligned successfully!")
            onProgress?.invoke(1.0f, BackupRestoreStep.COMPLETED, 0, 0)
            return true
        }
    } catch (e: Exception) {
        // Any failure returns false; a failed copy of the backup leaves the old database files
        // in place.
        AppLogger.e("DatabaseUtils", "Error in restoreDatabase: ${e.message}", e)
        return false
    }
}
