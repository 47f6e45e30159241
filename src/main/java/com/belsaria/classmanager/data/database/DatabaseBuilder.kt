/*
 * Prepares the SQLite file on disk before Room opens it, then builds the AppDatabase. build runs
 * three raw passes in a fixed order: stamping room_master_table, rewriting photo and logo paths,
 * and rebuilding attendance_records without isPresent. Each pass skips a missing or empty file,
 * opens its own BundledSQLiteDriver connection and closes it in a finally block. Each pass also
 * catches any Exception and only logs a warning, so a failing pass never stops build from handing
 * the file to Room. Room then applies the registered migrations and runs its queries on
 * Dispatchers.IO.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.belsaria.classmanager.util.AppLogger
import kotlinx.coroutines.Dispatchers

object DatabaseBuilder {

    /**
     * Computed lazily on first access. It is read only as build's default argument, so the
     * ~/.classmanager folder is created only when build runs without an explicit path.
     */
    private val dbPath by lazy {
        val userHome = System.getProperty("user.home")
        val appDir = java.io.File(userHome, ".classmanager")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        java.io.File(appDir, "student_management_db").absolutePath
    }

    // Pinned Room identity hash written into room_master_table for schema version 11 and later.
    private const val ROOM_IDENTITY_HASH = "25c655b1997ac5850db15322534e96b4"

    /**
     * If the existing database file is at schema version 11 or later, creates
     * room_master_table when it is missing and stamps it with ROOM_IDENTITY_HASH,
     * replacing any stored value.
     */
    fun alignRoomMasterTable(filePath: String) {
        try {
            val dbFile = java.io.File(filePath)
            // A missing or zero-length file is skipped, so this pass never opens the driver on an
            // empty file and leaves creating the database to Room later in build.
            if (!dbFile.exists() || dbFile.length() == 0L) return

            AppLogger.i("DatabaseBuilder", "Checking and aligning room_master_table identity hash for $filePath...")
            val driver = BundledSQLiteDriver()
            val connection = driver.open(filePath)
            try {
                // Check user_version
                val versionStmt = connection.prepare("PRAGMA user_version")
                var currentVersion = 0
                try {
                    if (versionStmt.step()) {
                        currentVersion = versionStmt.getInt(0)
                    }
                } finally {
                    versionStmt.close()
                }

                // Files below 11 are left as they are and reach Room's registered migrations
                // unchanged. For example, user_version 10 skips this block, while 11 or 12 gets
                // the table and row written.
                if (currentVersion >= 11) {
                    // Create the table if it doesn't exist yet.
                    connection.prepare(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
                    ).use { it.step() }

                    // INSERT OR REPLACE on the fixed id overwrites the same row on every run
                    // rather than adding rows, so calling build repeatedly leaves one row for that
                    // key.
                    connection.prepare(
                        "INSERT OR REPLACE INTO room_master_table (id, identity_hash) VALUES (42, '$ROOM_IDENTITY_HASH')"
                    ).use { it.step() }

                    AppLogger.i("DatabaseBuilder", "Aligned room_master_table identity hash to $ROOM_IDENTITY_HASH successfully")
                }
            } finally {
                connection.close()
            }
        } catch (e: Exception) {
            // Any failure is only logged. build still continues, and Room then checks whatever the
            // file contains at that point.
            AppLogger.w("DatabaseBuilder", "Failed to align room_master_table: ${e.message}")
        }
    }

    /**
     * Scans `students` and `schools` records and remaps any photo/logo paths
     * whose file name exists in the local ~/.classmanager folders so that they
     * point to that local file.
     */
    fun remapPhotoPaths(filePath: String) {
        try {
            val dbFile = java.io.File(filePath)
            if (!dbFile.exists() || dbFile.length() == 0L) return

            // All three folders come from user.home rather than from filePath, so a database at a
            // custom path is still remapped against the home folder.
            val userHome = System.getProperty("user.home")
            val picDir = java.io.File(userHome, ".classmanager/pictures")
            val studentPhotosDir = java.io.File(userHome, ".classmanager/student_photos")
            val logoDir = java.io.File(userHome, ".classmanager/school_logos")

            val driver = BundledSQLiteDriver()
            val connection = driver.open(filePath)
            try {
                // 1. Students
                val selectStmt = connection.prepare("SELECT id, photo FROM students WHERE photo IS NOT NULL AND photo != ''")
                // Updates are collected first and applied only after the SELECT statement is
                // closed, so no UPDATE runs while the cursor over the same table is still open.
                val studentsToUpdate = mutableListOf<Pair<Long, String>>()
                try {
                    while (selectStmt.step()) {
                        val id = selectStmt.getLong(0)
                        val photo = selectStmt.getText(1)
                        // Both separators are stripped, so paths stored with either style reduce
                        // to the bare name. For example, C:\data\a.jpg has no '/' and becomes
                        // a.jpg after the backslash cut, and /home/u/a.jpg becomes a.jpg after the
                        // first cut.
                        val filename = photo.substringAfterLast('/').substringAfterLast('\\')
                        
                        // student_photos is checked before pictures, and the first folder holding
                        // a file of that name wins. A name found in neither folder leaves the row
                        // unchanged.
                        val localCandidate = listOf(
                            java.io.File(studentPhotosDir, filename),
                            java.io.File(picDir, filename)
                        ).firstOrNull { it.exists() }
                        
                        // Rows that already hold the local absolute path are skipped, so a second
                        // run finds nothing to update.
                        if (localCandidate != null && photo != localCandidate.absolutePath) {
                            studentsToUpdate.add(id to localCandidate.absolutePath)
                        }
                    }
                } finally {
                    selectStmt.close()
                }
                
                for ((id, newPath) in studentsToUpdate) {
                    // The new path is bound as a parameter rather than spliced into the SQL, so
                    // file names containing quotes are stored exactly.
                    connection.prepare("UPDATE students SET photo = ? WHERE id = ?").use { stmt ->
                        stmt.bindText(1, newPath)
                        stmt.bindLong(2, id)
                        stmt.step()
                    }
                }
                if (studentsToUpdate.isNotEmpty()) {
                    AppLogger.i("DatabaseBuilder", "Remapped ${studentsToUpdate.size} student photo paths to local storage")
                }

                // 2. Schools
                val selectLogos = connection.prepare("SELECT id, logo FROM schools WHERE logo IS NOT NULL AND logo != ''")
                val schoolsToUpdate = mutableListOf<Pair<Long, String>>()
                try {
                    while (selectLogos.step()) {
                        val id = selectLogos.getLong(0)
                        val logo = selectLogos.getText(1)
                        val filename = logo.substringAfterLast('/').substringAfterLast('\\')
                        
                        // The candidates are tried in list order and the first existing file wins.
                        // As with students, no match leaves the stored logo untouched.
                        val localCandidate = listOf(
                            java.io.File(studentPhotosDir, filename),
                            java.io.File(logoDir, filename)
                        ).firstOrNull { it.exists() }
                        
                        if (localCandidate != null && logo != localCandidate.absolutePath) {
                            schoolsToUpdate.add(id to localCandidate.absolutePath)
                        }
                    }
                } finally {
                    selectLogos.close()
                }
                
                for ((id, newPath) in schoolsToUpdate) {
                    connection.prepare("UPDATE schools SET logo = ? WHERE id = ?").use { stmt ->
                        stmt.bindText(1, newPath)
                        stmt.bindLong(2, id)
                        stmt.step()
                    }
                }
                if (schoolsToUpdate.isNotEmpty()) {
                    AppLogger.i("DatabaseBuilder", "Remapped ${schoolsToUpdate.size} school logo paths to local storage")
                }
            } finally {
                connection.close()
            }
        } catch (e: Exception) {
            // No transaction wraps this pass, so student rows updated before a failure, such as a
            // missing schools table, stay written while the rest is only logged.
            AppLogger.w("DatabaseBuilder", "Failed to remap photo paths: ${e.message}")
        }
    }

    /**
     * Rebuilds attendance_records without the legacy isPresent column if the
     * database file still contains it.
     */
    fun ensureAttendanceTableSchema(filePath: String) {
        try {
            val dbFile = java.io.File(filePath)
            if (!dbFile.exists() || dbFile.length() == 0L) return

            val driver = BundledSQLiteDriver()
            val connection = driver.open(filePath)
            try {
                // Check columns using PRAGMA table_info
                val checkStmt = connection.prepare("PRAGMA table_info(attendance_records)")
                var hasIsPresent = false
                var hasStatus = false
                try {
                    while (checkStmt.step()) {
                        val colName = checkStmt.getText(1)
                        if (colName.equals("isPresent", ignoreCase = true)) {
                            hasIsPresent = true
                        }
                        if (colName.equals("status", ignoreCase = true)) {
                            hasStatus = true
                        }
                    }
                } finally {
                    checkStmt.close()
                }

                // Only isPresent triggers the rebuild. Once it is gone, later runs just read the
                // column list and return.
                if (hasIsPresent) {
                    // BEGIN IMMEDIATE below takes the write lock at once, so the create, copy,
                    // drop, rename and index steps land together at COMMIT.
                    AppLogger.i("DatabaseBuilder", "Migrating attendance_records table to remove legacy isPresent column...")
                    
                    // The rebuild runs in one transaction; closing the connection before COMMIT rolls it back.
                    connection.prepare("BEGIN IMMEDIATE TRANSACTION").use { it.step() }

                    // 1. Create attendance_records_temp
                    connection.prepare(
                        """
                        CREATE TABLE IF NOT EXISTS `attendance_records_temp` (
                            `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                            `studentId` INTEGER NOT NULL, 
                            `classId` INTEGER NOT NULL, 
                            `date` TEXT NOT NULL, 
                            `periodName` TEXT NOT NULL, 
                            `status` TEXT NOT NULL, 
                            FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, 
                            FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                        )
                        """.trimIndent()
                    ).use { it.step() }

                    // 2. Copy data
                    val copySql = if (hasStatus) {
                        """
                        INSERT INTO `attendance_records_temp` (`id`, `studentId`, `classId`, `date`, `periodName`, `status`)
                        SELECT `id`, `studentId`, `classId`, `date`, `periodName`, 
                               CASE 
                                   WHEN status IS NOT NULL AND status != '' THEN status
                                   WHEN isPresent = 1 THEN 'PRESENT' 
                                   ELSE 'ABSENT' 
                               END
                        FROM `attendance_records`
                        """.trimIndent()
                    } else {
                        """
                        INSERT INTO `attendance_records_temp` (`id`, `studentId`, `classId`, `date`, `periodName`, `status`)
                        SELECT `id`, `studentId`, `classId`, `date`, `periodName`, 
                               CASE WHEN isPresent = 1 THEN 'PRESENT' ELSE 'ABSENT' END
                        FROM `attendance_records`
                        """.trimIndent()
                    }
                    // With both columns present, a non-empty status is kept as stored and only
                    // null or blank ones fall back to isPresent. For example, status '' with
                    // isPresent 1 becomes PRESENT, and null with isPresent 0 or null becomes
                    // ABSENT. ids are copied, so each row keeps its key.
                    connection.prepare(copySql).use { it.step() }

                    // 3. Drop old table and rename
                    connection.prepare("DROP TABLE `attendance_records`").use { it.step() }
                    // The drop must come first because the rename needs the name
                    // attendance_records to be free.
                    connection.prepare("ALTER TABLE `attendance_records_temp` RENAME TO `attendance_records`").use { it.step() }

                    // 4. Create indexes
                    connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_studentId` ON `attendance_records` (`studentId`)").use { it.step() }
                    // These indexes, together with the studentId one above, are recreated because
                    // dropping the old table removed its indexes with it.
                    connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_classId` ON `attendance_records` (`classId`)").use { it.step() }
                    connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_classId_date` ON `attendance_records` (`classId`, `date`)").use { it.step() }
                    connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_studentId_date` ON `attendance_records` (`studentId`, `date`)").use { it.step() }

                    // Room opens the file only after this method returns, so it sees either the
                    // fully rebuilt table or, without this COMMIT, the old one.
                    connection.prepare("COMMIT").use { it.step() }

                    AppLogger.i("DatabaseBuilder", "attendance_records schema successfully aligned.")
                }
            } finally {
                connection.close()
            }
        } catch (e: Exception) {
            AppLogger.w("DatabaseBuilder", "Failed to ensure attendance_records schema: ${e.message}")
        }
    }

    /**
     * The order matters: the hash is stamped before Room opens the file, and all raw connections
     * are closed before Room takes over. The path defaults to the file under the user's home.
     */
    fun build(path: String = dbPath): AppDatabase {
        // Step 1: Stamp room_master_table with the known identity hash.
        alignRoomMasterTable(path)

        // Step 2: Remap photo and logo paths to the local app home directory.
        remapPhotoPaths(path)

        // Step 3: Ensure old attendance table schemas are fully upgraded.
        ensureAttendanceTableSchema(path)

        // Migrations are registered as a chain from 1→2 through 10→11, so an older file is
        // upgraded one step at a time. When Room finds no migration path,
        // fallbackToDestructiveMigration lets it drop and recreate the tables instead.
        // setQueryCoroutineContext moves Room's queries onto the IO dispatcher.
        return Room.databaseBuilder<AppDatabase>(path).addMigrations(
            AppDatabase.MIGRATION_1_2,
            AppDatabase.MIGRATION_2_3,
            AppDatabase.MIGRATION_3_4,
            AppDatabase.MIGRATION_4_5,
            AppDatabase.MIGRATION_5_6,
            AppDatabase.MIGRATION_6_7,
            AppDatabase.MIGRATION_7_8,
            AppDatabase.MIGRATION_8_9,
            AppDatabase.MIGRATION_9_10,
            AppDatabase.MIGRATION_10_11
        )
            .fallbackToDestructiveMigration(true)
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .build()
    }
}
