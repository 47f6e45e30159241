package com.belsaria.classmanager.util

/**
 * Platform-agnostic print handler interface.
 */
interface PrintHandler {
    /**
     * Print a document from a file
     * @param filePath Path of the file to print
     * @param documentName Document name for print job
     * @return true if print was successful
     */
    suspend fun printDocument(
        filePath: String,
        documentName: String
    ): Boolean

    /**
     * Print a document from bytes
     * @param content Document content as ByteArray
     * @param documentName Document name for print job
     * @param mimeType Document MIME type (e.g., "application/pdf")
     * @return true if print was successful
     */
    suspend fun printDocument(
        content: ByteArray,
        documentName: String,
        mimeType: String
    ): Boolean

    /**
     * Print an image from bytes
     * @param imageData Image content as ByteArray
     * @param documentName Document name for print job
     * @param imageFormat Image format, e.g. "PNG"
     * @return true if print was successful
     */
    suspend fun printImage(
        imageData: ByteArray,
        documentName: String,
        imageFormat: String = "PNG"
    ): Boolean
}
