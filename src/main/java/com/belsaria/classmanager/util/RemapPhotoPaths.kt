package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.database.DatabaseBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Utility function to fix photo and logo paths when restoring from backup
 */
suspend fun DatabaseUtils.remapPhotoPaths(): Pair<Int, Int> = withContext(Dispatchers.IO) {
    try {
        // Get the restored database path
        val restoredDbPath = getDatabaseFile()

        // Let DatabaseBuilder remap the paths stored in the restored database
        DatabaseBuilder.remapPhotoPaths(restoredDbPath.absolutePath)
        println("Photo path remapping completed via DatabaseBuilder")

        // Return counts for completion callback
        val photosCount = File(System.getProperty("user.home"), ".classmanager/pictures").listFiles()?.size ?: 0
        val logosCount = File(System.getProperty("user.home"), ".classmanager/school_logos").listFiles()?.size ?: 0

        // These count all entries in the two folders, not the paths remapped. A missing folder
        // counts as 0.
        Pair(photosCount, logosCount)
    } catch (e: Exception) {
        // A failure yields (0, 0), the same as two empty folders.
        println("Error during photo path remapping: ${e.message}")
        e.printStackTrace()
        Pair(0, 0)
    }
}
