/*
 * Stores student photos as .jpg files in a folder under the user's home directory, behind the
 * ImageStorage interface. saveImage writes the bytes and returns the file's absolute path, and
 * loadImage, deleteImage and imageExists take that path back as input. getImagePath builds the
 * same path without writing anything. Each suspend method does its file work on the IO dispatcher
 * and returns a failed Result, or false, instead of throwing.
 */
package com.belsaria.classmanager.util

import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DesktopImageStorage : ImageStorage {
    
    companion object {
        private const val APP_DIR = ".classmanager"
        private const val IMAGES_DIR = "student_photos"
        private const val IMAGE_EXTENSION = ".jpg"
    }
    
    /**
     * Resolves the folder from the user.home property and creates it on demand, so no setup call
     * is needed. The mkdirs result is ignored, so a failed creation only shows up later as a write
     * error.
     */
    private fun getImagesDirectory(): File {
        val userHome = System.getProperty("user.home")
        val appDir = File(userHome, APP_DIR)
        val imagesDir = File(appDir, IMAGES_DIR)
        
        // Create directories if they don't exist
        if (!imagesDir.exists()) {
            imagesDir.mkdirs()
        }
        
        return imagesDir
    }
    
    override suspend fun saveImage(imageData: ByteArray, fileName: String): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                val imagesDir = getImagesDirectory()
                // The extension is appended here, so callers pass a bare name: "abc" becomes
                // student_photos/abc.jpg. An existing file with that name is overwritten.
                val file = File(imagesDir, "$fileName$IMAGE_EXTENSION")
                
                FileOutputStream(file).use { outputStream ->
                    outputStream.write(imageData)
                    outputStream.flush()
                }
                
                // The absolute path is the handle that the load, delete and exists methods expect.
                Result.success(file.absolutePath)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    override suspend fun loadImage(filePath: String): Result<ByteArray> {
        return withContext(Dispatchers.IO) {
            try {
                val file = File(filePath)
                
                // These checks give descriptive messages; readBytes would otherwise fail with its
                // own exception.
                if (!file.exists()) {
                    return@withContext Result.failure(Exception("Image file does not exist: $filePath"))
                }
                
                if (!file.canRead()) {
                    return@withContext Result.failure(Exception("Cannot read image file: $filePath"))
                }
                
                val imageData = file.readBytes()
                Result.success(imageData)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    override suspend fun deleteImage(filePath: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val file = File(filePath)
                
                // A missing file counts as success, so deleting twice does no harm.
                if (file.exists()) {
                    val deleted = file.delete()
                    if (deleted) {
                        Result.success(Unit)
                    } else {
                        Result.failure(Exception("Failed to delete image file: $filePath"))
                    }
                } else {
                    // File doesn't exist, consider it a success
                    Result.success(Unit)
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    override suspend fun imageExists(filePath: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val file = File(filePath)
                // isFile makes a directory at this path report false.
                file.exists() && file.isFile
            } catch (e: Exception) {
                false
            }
        }
    }
    
    /**
     * Builds the same path as saveImage but does not check that the file exists. It still creates
     * the folder as a side effect.
     */
    override fun getImagePath(fileName: String): String {
        val imagesDir = getImagesDirectory()
        return File(imagesDir, "$fileName$IMAGE_EXTENSION").absolutePath
    }
}
