package com.belsaria.classmanager.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import javax.crypto.Cipher

/**
 * Encrypts the entire database (including photos and logos) and saves it to the specified location
 * Returns true if successful, false otherwise.
 */
suspend fun DatabaseUtils.encryptAndExportDatabase(
    outputPath: String,
    onProgress: ((Float, BackupRestoreStep, currentFile: Int, totalFiles: Int) -> Unit)? = null,
    password: String
): Boolean = withContext(Dispatchers.IO) {
    // First create a complete backup (including photos and logos)
    var tempZipFile: File? = null

    try {
        val outputFile = File(outputPath)

        // Ensure the output directory exists
        outputFile.parentFile?.mkdirs()

        // Create the backup ZIP
        tempZipFile = createCompleteBackupZip { progress, step, currentFile, totalFiles ->
            // Map progress to 0-80% for the backup creation phase
            onProgress?.invoke(progress * 0.8f, step, currentFile, totalFiles)
        }

        // Now encrypt the zip file
        onProgress?.invoke(0.85f, BackupRestoreStep.ENCRYPTING, 0, 0)

        // The whole archive and then its ciphertext are held in memory together, so memory use is
        // about twice the backup size.
        val zipBytes = tempZipFile!!.readBytes()
        val secretKey = createSecretKey(password)

        // Must match the transformation in importAndDecryptDatabase. No IV is used, so the
        // password-derived key alone is enough to decrypt.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)

        val encryptedBytes = cipher.doFinal(zipBytes)

        onProgress?.invoke(0.95f, BackupRestoreStep.FINALIZING, 0, 0)

        // Write the encrypted backup
        outputFile.writeBytes(encryptedBytes)

        // Progress runs 0–0.8 for building the backup, then 0.85 (encrypting), 0.95 (writing) and
        // 1.0 (done).
        onProgress?.invoke(1.0f, BackupRestoreStep.READY_SAVING, 0, 0)

        true
    } catch (e: Exception) {
        // Any failure returns false. The finally block still deletes the temporary zip.
        println("Error in encryptAndExportDatabase: ${e.message}")
        e.printStackTrace()
        false
    } finally {
        // Clean up the temporary zip file
        tempZipFile?.delete()
    }
}
