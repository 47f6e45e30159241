/*
 * Writes timestamped log lines to standard output and appends them, with any stack trace, to a
 * file under the user's home directory. The four level functions all funnel into one private log
 * method, and the file location is resolved once, on the first write.
 */
package com.belsaria.classmanager.util

import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppLogger {
    private val logFile: File by lazy {
        val userHome = System.getProperty("user.home")
        val logDir = File(userHome, ".classmanager")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        File(logDir, "app.log")
    }

    fun i(tag: String, message: String) = log("INFO", tag, message, null)
    fun d(tag: String, message: String) = log("DEBUG", tag, message, null)
    fun w(tag: String, message: String) = log("WARN", tag, message, null)
    fun e(tag: String, message: String, throwable: Throwable? = null) =
        log("ERROR", tag, message, throwable)

    private val dateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss.SSS",
        Locale.US,
    )

    private fun log(level: String, tag: String, message: String, throwable: Throwable?) {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
        val timestamp = synchronized(dateFormat) { dateFormat.format(Date()) }
        val logMsg = "[$timestamp] [$level] [$tag] $message"
        println(logMsg)
        try {
            // Append mode keeps earlier entries; file write failures are swallowed after the
            // console line is printed.
            FileWriter(logFile, true).use { fw ->
                PrintWriter(fw).use { pw ->
                    pw.println(logMsg)
                    throwable?.printStackTrace(pw)
                }
            }
        } catch (ex: Exception) {
            // Ignore logging exceptions
        }
    }
}
