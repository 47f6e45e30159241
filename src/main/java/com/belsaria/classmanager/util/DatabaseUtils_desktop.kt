/*
 * Erases the app's local data on the desktop and ends or relaunches the JVM process. Both clearing
 * functions follow the same order. First they empty the tables through a separate bundled SQLite
 * connection while the file still exists. Then they ask DatabaseUtils to close its database and
 * delete the main file with its -wal and -shm companions. clearAllDatabaseData also empties the
 * media folders under the user's home. restartApplication closes the database, starts a new copy
 * of the program and then exits the current one.
 */
package com.belsaria.classmanager.util

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import java.io.File
import java.lang.management.ManagementFactory
import kotlin.system.exitProcess

/**
 * Opens its own connection by path rather than going through DatabaseUtils, which is why both
 * callers run it before closeDatabase. A missing or zero-length file is never opened. Every
 * failure, including the open itself, is caught and only logged, so callers go on to delete the
 * files either way.
 */
private fun wipeAllTables(dbFilePath: String) {
    try {
        val dbFile = File(dbFilePath)
        if (!dbFile.exists() || dbFile.length() == 0L) return
        val driver = BundledSQLiteDriver()
        val conn = driver.open(dbFilePath)
        try {
            // Disable foreign key enforcement so delete order is flexible
            val statements = listOf(
                "PRAGMA foreign_keys = OFF",
                // Child tables (deleted first)
                "DELETE FROM anecdotal_records",
                "DELETE FROM test_marks",
                "DELETE FROM tests",
                "DELETE FROM attendance_records",
                "DELETE FROM financial_info",
                "DELETE FROM health_records",
                "DELETE FROM family_info",
                "DELETE FROM admission_info",
                "DELETE FROM student_roll_history",
                "DELETE FROM student_class_history",
                // Parent tables
                "DELETE FROM students",
                "DELETE FROM class_subjects",
                "DELETE FROM subjects",
                "DELETE FROM classes",
                "DELETE FROM schools",
                // Utility tables
                "DELETE FROM activity_log",
                "DELETE FROM sqlite_sequence",
                "VACUUM",
                "PRAGMA foreign_keys = ON"
            )
            for (ddl in statements) {
                try {
                    // use closes each prepared statement even when step throws. A single step is
                    // enough because none of these statements yields rows to read.
                    conn.prepare(ddl).use { it.step() }
                } catch (e: Exception) {
                    // Ignore and continue - some tables might not exist
                }
            }
        } finally {
            // Closed in finally so this connection is not left open while the callers go on to
            // delete the database file.
            conn.close()
        }
    } catch (e: Exception) {
        AppLogger.w("DatabaseUtils", "Failed to wipe tables: ${e.message}")
    }
}

/**
 * Empties five fixed folders under the user's home but keeps the folders themselves. Failures on
 * single entries are logged and skipped, so the result is true unless something outside the
 * per-entry try throws.
 */
fun deleteMediaFiles(): Boolean {
    try {
        val userHome = System.getProperty("user.home")
        val mediaDirs = listOf(
            File(userHome, ".classmanager/pictures"),
            File(userHome, ".classmanager/school_logos"),
            File(userHome, ".classmanager/student_photos"),
            File(userHome, ".classmanager/photos"),
            File(userHome, ".classmanager/images")
        )
        for (dir in mediaDirs) {
            if (dir.exists()) {
                // listFiles returns null when the path is not a readable directory, and the safe
                // call then skips that folder.
                dir.listFiles()?.forEach { file ->
                    try {
                        if (file.isDirectory) {
                            file.deleteRecursively()
                        } else {
                            file.delete()
                        }
                    } catch (e: Exception) {
                        AppLogger.w("DatabaseUtils", "Failed to delete media file ${file.name}: ${e.message}")
                    }
                }
            }
        }
        return true
    } catch (e: Exception) {
        AppLogger.e("DatabaseUtils", "Failed to delete media files: ${e.message}", e)
        return false
    }
}

/**
 * The result only shows whether an exception escaped. The Boolean results of the delete calls and
 * of deleteMediaFiles are not read.
 */
fun clearAllDatabaseData(): Boolean {
    return try {
        val dbFile = DatabaseUtils.getDatabaseFile()
        
        // 1. Wipe all tables to purge data
        if (dbFile.exists() && dbFile.length() > 0L) {
            // Tables are emptied while the file is still in place; the database is closed and
            // deleted only afterwards.
            wipeAllTables(dbFile.absolutePath)
        }

        // 2. Close database connection
        DatabaseUtils.closeDatabase()

        // 3. Delete database files
        if (dbFile.exists()) {
            dbFile.delete()
        }
        // The companions are deleted without an existence check, since File.delete just returns
        // false for a missing file.
        File(dbFile.absolutePath + "-wal").delete()
        File(dbFile.absolutePath + "-shm").delete()

        // 4. Delete media files and photos
        deleteMediaFiles()

        AppLogger.i("DatabaseUtils", "All database tables, files, and media files cleared successfully.")
        true
    } catch (e: Exception) {
        AppLogger.e("DatabaseUtils", "Failed to clear database data: ${e.message}", e)
        false
    }
}

/**
 * Runs the same wipe, close and delete sequence as clearAllDatabaseData, but leaves media files
 * alone and reports errors only through the log.
 */
fun deleteDatabaseFile() {
    try {
        val dbFile = DatabaseUtils.getDatabaseFile()
        
        // 1. Wipe all data and reclaim space
        if (dbFile.exists() && dbFile.length() > 0L) {
            wipeAllTables(dbFile.absolutePath)
        }

        // 2. Close database connection
        DatabaseUtils.closeDatabase()
        
        // 3. Delete files
        if (dbFile.exists()) {
            dbFile.delete()
        }
        File(dbFile.absolutePath + "-wal").delete()
        File(dbFile.absolutePath + "-shm").delete()
        
        AppLogger.i("DatabaseUtils", "Database files deleted.")
    } catch (e: Exception) {
        AppLogger.e("DatabaseUtils", "Error deleting database file: ${e.message}", e)
    }
}

fun exitApplication() {
    // exitProcess does not return, so nothing after a call to exitApplication runs.
    exitProcess(0)
}

/**
 * Any Exception from closing or launching is logged in the inner try, and the outer finally then
 * exits regardless.
 */
fun restartApplication() {
    try {
        try {
            // 1. Close database before restarting to avoid locks
            DatabaseUtils.closeDatabase()
            
            // 2. Build new process command
            val jpackageAppPath = System.getProperty("jpackage.app-path")
            val processExe = try {
                // Process info may be empty or unsupported, so any Throwable becomes null and
                // detection then rests on the jpackage property.
                ProcessHandle.current().info().command().orElse(null)
            } catch (_: Throwable) {
                null
            }

            // Counted as packaged when jpackage set an existing app path, or when the running
            // executable exists and is not a java launcher. For example, /opt/app/bin/App counts
            // as packaged while /usr/bin/java does not.
            val isPackaged = (jpackageAppPath != null && jpackageAppPath.isNotBlank() && File(jpackageAppPath).exists()) ||
                    (processExe != null && 
                     !processExe.endsWith("java.exe", ignoreCase = true) && 
                     !processExe.endsWith("javaw.exe", ignoreCase = true) &&
                     !processExe.endsWith("java", ignoreCase = true) &&
                     File(processExe).exists())

            val osName = System.getProperty("os.name")
            val currentOS = osName?.lowercase() ?: ""
            // An os.name such as "Windows 11" lowercases to contain "win". A missing property
            // becomes an empty string and is treated as not Windows.
            val isWindows = currentOS.contains("win")

            if (isPackaged) {
                // Packaged Application
                val appPath = if (!jpackageAppPath.isNullOrBlank() && File(jpackageAppPath).exists()) {
                    jpackageAppPath
                } else {
                    // processExe is confirmed non-null because isPackaged is true and 
                    // if processExe was invalid, jpackageAppPath must have matched File(jpackageAppPath).exists()
                    processExe!!
                }
                
                // The empty quoted argument is needed because start takes its first quoted
                // argument as a window title, and the app path is quoted so spaces survive.
                if (isWindows) {
                    // Start with a slight delay so the current process can exit and free DB locks
                    ProcessBuilder("cmd.exe", "/c", "ping 127.0.0.1 -n 2 > nul & start \"\" \"$appPath\"").start()
                } else {
                    ProcessBuilder(appPath).start()
                }
            } else {
                // Run from IDE or via Gradle/Jar
                val javaHome = System.getProperty("java.home")
                val javaExeName = if (isWindows) "javaw.exe" else "java"
                // javaw.exe runs without a console window on Windows. If it is absent under
                // java.home, bin/java is used instead.
                var javaCmd = File(javaHome, "bin/$javaExeName").absolutePath
                if (!File(javaCmd).exists()) {
                    javaCmd = File(javaHome, "bin/java").absolutePath
                }
                
                val classpath = System.getProperty("java.class.path")
                val javaProperty = System.getProperty("sun.java.command")
                
                // sun.java.command begins with the main class or jar path, followed by program
                // arguments. Only a first token ending in .jar is kept. For example, "app.jar --x"
                // gives app.jar, while "some.Main" falls back to the fixed main class.
                val mainClass = javaProperty?.split(Regex("""\s+"""))?.firstOrNull()
                    ?.takeIf { it.endsWith(".jar") }
                    ?: "com.belsaria.classmanager.desktop.MainKt"
                
                // These are this JVM's own options, such as -Xmx. They go before -jar or -cp so
                // the child JVM starts with the same settings.
                val jvmArgs = ManagementFactory.getRuntimeMXBean().inputArguments
                
                val command = mutableListOf<String>()
                command.add(javaCmd)
                command.addAll(jvmArgs)
                if (mainClass.endsWith(".jar")) {
                    command.add("-jar")
                    command.add(mainClass)
                } else {
                    command.add("-cp")
                    command.add(classpath)
                    command.add(mainClass)
                }
                
                // The child runs in the current working directory so relative paths resolve as
                // they did for this process.
                ProcessBuilder(command)
                    .directory(File(System.getProperty("user.dir")))
                    .start()
            }
        } catch (e: Exception) {
            AppLogger.e("DatabaseUtils", "Error during restart: ${e.message}", e)
        }
    } finally {
        // The exit status is 0 even when starting the new process failed.
        exitProcess(0)
    }
}
