package com.belsaria.classmanager.util

import java.io.File

/**
 * Desktop image resolver for JVM platform.
 *
 * Resolves image paths on desktop. Handles absolute paths and
 * references that only match by filename in the desktop storage directories.
 */
fun resolveImageModel(imagePath: String?): Any? {
    if (imagePath.isNullOrBlank()) return null

    // Try the path as-is first
    val file = File(imagePath)
    if (file.exists()) return file

    // Fall back: resolve by filename against desktop storage directories
    val userHome = System.getProperty("user.home")
    // Both '/' and '\' are stripped, so paths saved on either Unix or Windows reduce to a bare
    // filename.
    val filename = imagePath.substringAfterLast('/').substringAfterLast('\\')

    // 1. Desktop pictures
    File(userHome, ".classmanager/pictures/$filename").let {
        if (it.exists()) return it
    }

    // 2. Desktop school_logos
    File(userHome, ".classmanager/school_logos/$filename").let {
        if (it.exists()) return it
    }

    // 3. Desktop student_photos
    File(userHome, ".classmanager/student_photos/$filename").let {
        if (it.exists()) return it
    }

    // Nothing found
    return imagePath
}
