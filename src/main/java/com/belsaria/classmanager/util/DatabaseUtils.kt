/*
 * Backs up, restores, encrypts and packs the app's local SQLite database and its image files kept
 * under ~/.classmanager. The object keeps the database file path and an optional open AppDatabase.
 * closeDatabase releases both that instance and any instance registered in Koin. Each suspend
 * entry point switches to Dispatchers.IO and hands its work, with an optional progress callback,
 * to a top-level function or a task class. Helpers gather media files, write a JSON manifest of
 * their names, pack and unpack directory trees as zip archives, and derive an AES key from a
 * password.
 */
package com.belsaria.classmanager.util

import androidx.sqlite.driver.bundled.BundledSQLiteDriver

import com.belsaria.classmanager.data.database.AppDatabase

import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent

import com.belsaria.classmanager.util.encryptAndExportDatabase as encryptAndExportTask
import com.belsaria.classmanager.util.importAndDecryptDatabase as importAndDecryptTask
import com.belsaria.classmanager.util.remapPhotoPaths as remapPhotoPathsTask
import com.belsaria.classmanager.util.restoreDatabase as restoreDatabaseTask

/**
 * A singleton that holds state for the whole process. It implements KoinComponent so closeDatabase
 * can reach the container through getKoin. The imports aliased with a Task suffix point at
 * top-level functions that share names with this object's methods, so the members call those
 * functions instead of recursing into themselves.
 */
object DatabaseUtils : KoinComponent {

    /**
     * Computed once, on first access, and then reused. It creates ~/.classmanager if that folder
     * is missing, giving for example /home/u/.classmanager/student_management_db.
     */
    private val dbPath: String by lazy {
        val userHome = System.getProperty("user.home")
        val appDir = File(userHome, ".classmanager")
        if (!appDir.exists()) appDir.mkdirs()
        File(appDir, "student_management_db").absolutePath
    }

    /**
     * Returns a new File for the same path on each call; the file itself may not exist yet.
     */
    fun getDatabaseFile(): File = File(dbPath)

    /**
     * Null until setDatabase is called, and reset to null by closeDatabase.
     */
    internal var database: AppDatabase? = null

    fun setDatabase(db: AppDatabase) {
        database = db
    }


    /**
     * The two closes are wrapped in separate try blocks, so a failure in the first is printed and
     * does not stop the Koin instance from being closed. Afterward the method requests a garbage
     * collection and waits 200 ms before returning, so callers block for at least that long.
     */
    fun closeDatabase() {
        try {
            database?.close()
        } catch (e: Exception) { println("Error closing database instance: ${e.message}") }
        database = null;


        try {
            // getOrNull returns null when no AppDatabase is registered, and then the close is
            // skipped.
            val koinDb = getKoin().getOrNull<AppDatabase>()
            koinDb?.close()
        } catch (e: Exception) { println("Error closing Koin database: ${e.message}") }


        System.gc()
        try { Thread.sleep(200) } catch (e: Exception) {}
    }

    suspend fun backupDatabase(
        outputPath: String,
        onProgress: ((Float,BackupRestoreStep,Int,Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO){
        backupDatabaseTask(outputPath,onProgress)
    }


    suspend fun restoreDatabase(
        inputPath: String,
        onProgress: ((Float,BackupRestoreStep,Int,Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO){
        restoreDatabaseTask(inputPath,onProgress)
    }

    suspend fun encryptAndExportDatabase(
        outputPath: String,
        password: String,
        forceEncryption: Boolean = false,
        onProgress: ((Float,BackupRestoreStep,Int,Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        // The top-level task takes the callback before the password, so the order here differs
        // from this method's own parameters.
        encryptAndExportTask(outputPath,onProgress,password)
    }

    suspend fun importAndDecryptDatabase(
        inputPath: String,
        password: String,
        forceEncryption: Boolean = false,
        onProgress: ((Float,BackupRestoreStep,Int,Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        importAndDecryptTask(inputPath,onProgress,password)
    }

    /** Returns true if the file looks like an image based on its extension */
    private fun isImageFile(file: File): Boolean {
        val ext = file.extension.lowercase()
        return ext in listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    }

    /** Resolves a potentially stale/relative media path to an absolute file on Desktop */
    private fun resolveMediaFileDesktop(path: String, userHome: String): File? {
        // Try the stored path first
        val direct = File(path)
        if (direct.exists()) return direct

        // Both separators are stripped, so paths stored on either Windows or Unix reduce to the
        // bare name, e.g. C:\old\pics\a.jpg becomes a.jpg.
        val filename = path.substringAfterLast('/').substringAfterLast('\\')
        // Check ~/.classmanager sub-dirs for file with same name
        val alternatives = listOf(
            File(userHome, ".classmanager/student_photos/$filename"),
            File(userHome, ".classmanager/pictures/$filename"),
            File(userHome, ".classmanager/school_logos/$filename"),
            File(userHome, ".classmanager/photos/$filename")
        )
        // Folders are searched in list order and the first hit wins. If the name is found nowhere,
        // null is returned.
        return alternatives.firstOrNull { it.exists() }
    }

    /**
     * Returns student photos first and school logos second, each deduplicated by file name.
     * Database rows are read first, then the folders, which only fill in names not already
     * present.
     */
    fun collectAllMediaFiles(): Pair<List<File>, List<File>> {
        val studentPhotosMap = mutableMapOf<String, File>()
        val schoolLogosMap = mutableMapOf<String, File>()
        val userHome = System.getProperty("user.home")

        // 1. PRIMARY: Query database for exact file paths used by the app
        try {
            val dbFile = getDatabaseFile()
            // Skips the query when the database is missing or empty, so a fresh install goes
            // straight to the folder scan.
            if (dbFile.exists() && dbFile.length() > 0) {
                val driver = BundledSQLiteDriver()
                val connection = driver.open(dbFile.absolutePath)
                try {
                    // Collect student photo paths
                    val photoStmt = connection.prepare("SELECT DISTINCT photo FROM students WHERE photo IS NOT NULL AND photo != ''")
                    try {
                        while (photoStmt.step()) {
                            val path = photoStmt.getText(0)
                            val file = resolveMediaFileDesktop(path, userHome)
                            if (file != null && file.exists() && file.isFile) {
                                // Files found via database rows are not filtered by extension. If
                                // two rows resolve to the same name, the later row replaces the
                                // earlier one.
                                studentPhotosMap[file.name] = file
                            }
                        }
                    } finally {
                        photoStmt.close()
                    }

                    // Collect school logo paths
                    val logoStmt = connection.prepare("SELECT DISTINCT logo FROM schools WHERE logo IS NOT NULL AND logo != ''")
                    try {
                        while (logoStmt.step()) {
                            val path = logoStmt.getText(0)
                            val file = resolveMediaFileDesktop(path, userHome)
                            if (file != null && file.exists() && file.isFile) {
                                schoolLogosMap[file.name] = file
                            }
                        }
                    } finally {
                        logoStmt.close()
                    }
                } finally {
                    connection.close()
                }
            }
        } catch (e: Exception) {
            // A failure anywhere in the query is logged and swallowed, and the folder scan below
            // still runs.
            AppLogger.w("DatabaseUtils", "Failed to query database for media paths: ${e.message}")
        }

        // 2. SECONDARY: Check ~/.classmanager photo directories for additional files
        // Files with "school_logo_" or "logo_" prefix go to schoolLogosMap; all others → studentPhotosMap
        val studentDirs = listOf(
            File(userHome, ".classmanager/student_photos"),
            File(userHome, ".classmanager/pictures"),
            File(userHome, ".classmanager/photos")
        )

        studentDirs.forEach { dir ->
            if (dir.exists()) {
                dir.listFiles()?.forEach { file ->
                    if (file.isFile && isImageFile(file)) {
                        // Matching ignores case, so LOGO_x.PNG found in pictures is counted as a
                        // logo while x.png stays a student photo.
                        val isSchoolLogo = file.name.startsWith("school_logo_", ignoreCase = true) ||
                                file.name.startsWith("logo_", ignoreCase = true)
                        if (isSchoolLogo) {
                            if (!schoolLogosMap.containsKey(file.name)) schoolLogosMap[file.name] = file
                        } else {
                            if (!studentPhotosMap.containsKey(file.name)) studentPhotosMap[file.name] = file
                        }
                    }
                }
            }
        }

        // Every image in the school logo directory counts as a school logo
        val logoDirs = listOf(File(userHome, ".classmanager/school_logos"))

        logoDirs.forEach { dir ->
            if (dir.exists()) {
                dir.listFiles()?.forEach { file ->
                    if (file.isFile && isImageFile(file)) {
                        if (!schoolLogosMap.containsKey(file.name)) schoolLogosMap[file.name] = file
                    }
                }
            }
        }

        AppLogger.i("DatabaseUtils", "Total collected for backup: ${studentPhotosMap.size} student photos, ${schoolLogosMap.size} school logos")
        return Pair(studentPhotosMap.values.toList(), schoolLogosMap.values.toList())
    }

    private fun collectStudentPhotos(): List<File> = collectAllMediaFiles().first
    private fun collectSchoolLogos(): List<File> = collectAllMediaFiles().second

    /**
     * Only bare file names go into the manifest, not paths. For photos a.jpg and b.png the array
     * is ["a.jpg","b.png"], and an empty list gives []. The database entry name is fixed as
     * database.db, and the timestamp is in epoch milliseconds.
     */
    fun createManifest(studentPhotos: List<File>, schoolLogos: List<File>): String {
        val studentPhotosJson = studentPhotos.joinToString(",") {
            "\"${it.name}\""
        }
        val schoolLogosJson = schoolLogos.joinToString(",") {
            "\"${it.name}\""
        }

        return """
        {
          "version": "1.0",
          "timestamp": ${System.currentTimeMillis()},
          "database": "database.db",
          "studentPhotos": [$studentPhotosJson],
          "schoolLogos": [$schoolLogosJson]
        }
        """.trimIndent()
    }

    fun createZipFile(sourceDir: File, zipFile: File) {
        // use closes the stream, which writes the zip's central directory. Only regular files get
        // entries, so empty folders are left out of the archive.
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            sourceDir.walkTopDown().forEach { file ->
                if (file.isFile) {
                    val relativePath = file.relativeTo(sourceDir).path
                    println("Adding to ZIP: $relativePath")
                    // Zip entry names use '/', so photos\a.jpg on Windows is stored as
                    // photos/a.jpg.
                    val entry = ZipEntry(relativePath.replace(File.separatorChar, '/'))
                    zos.putNextEntry(entry)
                    file.inputStream().use { input -> input.copyTo(zos) }
                    zos.closeEntry()
                }
            }
        }
    }

    fun extractZipFile(zipFile: File, targetDir: File) {
        targetDir.mkdirs()
        // Canonical paths resolve .. and links, so an entry such as ../x.txt canonicalises outside
        // targetRoot and fails the check below.
        val targetRoot = targetDir.canonicalFile.toPath()
        ZipInputStream(zipFile.inputStream()).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val file = File(targetDir, entry.name)
                // Entries that would resolve outside targetDir are skipped
                if (file.canonicalFile.toPath().startsWith(targetRoot)) {
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        // Archives made by createZipFile carry no directory entries, so parent
                        // folders are created here before each file is written.
                        file.parentFile?.mkdirs()
                        FileOutputStream(file).use { fos ->
                            zis.copyTo(fos)
                        }
                    }
                }
                // Called for skipped entries too, so the stream always moves on to the next entry.
                zis.closeEntry()
                entry = zis.nextEntry
            }
        }
    }

    private suspend fun remapPhotoPaths() : Pair<Int,Int> = withContext(Dispatchers.IO) {
        // Returns the top-level function's pair unchanged.
        remapPhotoPathsTask()
    }

    suspend fun createCompleteBackupZip(
        onProgress: ((Float,BackupRestoreStep,Int,Int) -> Unit)? = null
    ): File? = withContext(Dispatchers.IO){
        createCompleteBackupZipTask(onProgress)
    }

    suspend fun restoreCompleteBackupZip(
        zipFilePath: String,
        onProgress: ((Float,BackupRestoreStep,Int,Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO){
        restoreCompleteBackupZipTask(zipFilePath,onProgress)
    }

    // The bodies of the backup tasks stand in their closure classes.
    private suspend fun CoroutineScope.backupDatabaseTask(
        outputPath: String,
        onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?
    ): Boolean = DatabaseUtilsBackupDatabaseClosure2(outputPath, onProgress)(this)

    /**
     * Invokes a new DatabaseUtilsCreateCompleteBackupZipClosure2 with the current scope and
     * returns its result, null included.
     */
    private suspend fun CoroutineScope.createCompleteBackupZipTask(
        onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?
    ): File? = DatabaseUtilsCreateCompleteBackupZipClosure2(onProgress)(this)

    /**
     * Invokes a new DatabaseUtilsRestoreCompleteBackupZipClosure2 with the current scope and
     * returns its result.
     */
    private suspend fun CoroutineScope.restoreCompleteBackupZipTask(
        zipFilePath: String,
        onProgress: ((Float, BackupRestoreStep, Int, Int) -> Unit)?
    ): Boolean = DatabaseUtilsRestoreCompleteBackupZipClosure2(zipFilePath, onProgress)(this)

    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * SHA-256 always yields 32 bytes, so the result is a 256-bit AES key. The same password,
     * encoded as UTF-8, always gives the same key.
     */
    fun createSecretKey(password: String): SecretKey {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(password.toByteArray(Charsets.UTF_8))
        return SecretKeySpec(hash, ALGORITHM)
    }


}
