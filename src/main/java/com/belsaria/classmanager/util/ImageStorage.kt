package com.belsaria.classmanager.util

/**
 * Platform-specific image storage interface
 */
interface ImageStorage {
    /**
     * Save image data to platform-specific storage
     * @param imageData The image bytes
     * @param fileName The desired filename
     * @return Result containing the platform-appropriate reference
     */
    suspend fun saveImage(imageData: ByteArray, fileName: String): Result<String>

    /**
     * Load image data from platform-specific storage
     * @param filePath The platform-appropriate path reference
     * @return Result containing the image bytes
     */
    suspend fun loadImage(filePath: String): Result<ByteArray>

    /**
     * Delete image from platform-specific storage
     * @param filePath The platform-appropriate path reference
     * @return Result indicating success or failure
     */
    suspend fun deleteImage(filePath: String): Result<Unit>

    /**
     * Check if image exists in storage
     * @param filePath The platform-appropriate path reference
     * @return true if image exists, false otherwise
     */
    suspend fun imageExists(filePath: String): Boolean

    /**
     * Get full path/URI for an image filename
     * @param fileName The filename
     * @return Platform-appropriate path reference
     */
    fun getImagePath(fileName: String): String
}
