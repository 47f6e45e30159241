package com.belsaria.classmanager.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import javax.crypto.Cipher

/**
 * Decrypts a backup (a ZIP with photos/logos or a plain .db file) and restores it.
 * Returns true if successful, false otherwise.
 */
suspend fun DatabaseUtils.importAndDecryptDatabase(
    inputPath: String,
    onProgress: ((Float, BackupRestoreStep, currentFile: Int, totalFiles: Int) -> Unit)? = null,
    password: String
): Boolean = withContext(Dispatchers.IO) {
    var tempDecryptedFile: File? = null

    try {
        val inputFile = File(inputPath)

        // A missing input returns false before any progress is reported. The finally block then
        // has no temporary file to delete.
        if (!inputFile.exists()) {
            println("Encrypted backup file does not exist: $inputPath")
            return@withContext false
        }

        onProgress?.invoke(0.05f, BackupRestoreStep.DECRYPTING, 0, 0)

        val encryptedBytes = inputFile.readBytes()
        val secretKey = createSecretKey(password)

        // Must match the export transformation. A wrong password normally makes doFinal throw on
        // bad padding, which ends up as false below.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)

        val decryptedBytes = cipher.doFinal(encryptedBytes)

        // Check if it's a ZIP file by looking for ZIP file signature
        val isZipFile = decryptedBytes.size >= 4 &&
                        decryptedBytes[0] == 0x50.toByte() &&
                        decryptedBytes[1] == 0x4B.toByte() &&
                        decryptedBytes[2] == 0x03.toByte() &&
                        decryptedBytes[3] == 0x04.toByte()

        // Create temporary file
        val tempDbExtension = if (isZipFile) ".zip" else ".db"
        // A decrypted plain .db file is still passed to restoreCompleteBackupZip. Only the
        // temporary file's extension differs.
        tempDecryptedFile = Files.createTempFile(null, tempDbExtension).toFile()
        tempDecryptedFile.writeBytes(decryptedBytes)

        // Restore from the decrypted file
        restoreCompleteBackupZip(
            zipFilePath = tempDecryptedFile.absolutePath,
            onProgress = onProgress
        )
    } catch (e: Exception) {
        // On success, the result is whatever restoreCompleteBackupZip returns.
        println("Error in importAndDecryptDatabase: ${e.message}")
        e.printStackTrace()
        false
    } finally {
        // Clean up temporary file
        tempDecryptedFile?.delete()
    }
}
