package com.belsaria.classmanager.util

/**
 * Platform file access; every operation reports failure through Result instead of throwing.
 */
interface FileHandler {
    /**
     * Saves a file to the platform file system.
     * @param fileName The name of the file to save.
     * @param content The byte content of the file.
     * @param mimeType The MIME type of the file (e.g., "text/csv", "application/octet-stream").
     * @return A Result holding a String on success, or the failure.
     */
    suspend fun saveFile(fileName: String, content: ByteArray, mimeType: String): Result<String>

    /**
     * Prompts the user to pick a file and returns its bytes.
     * @param mimeTypes List of allowed MIME types.
     * @return The file content as ByteArray wrapped in a Result.
     */
    suspend fun pickFile(mimeTypes: List<String>): Result<ByteArray?>

    /**
     * Exports a list of data to an Excel file.
     */
    suspend fun <T> exportToExcel(
        data: List<T>,
        fileName: String,
        sheetName: String,
        headers: List<String>,
        rowMapper: (T) -> List<Any?>
    ): Result<String>

    /**
     * Generates and saves a PDF report.
     */
    suspend fun exportToPdf(
        content: PdfContent,
        fileName: String
    ): Result<String>
}
