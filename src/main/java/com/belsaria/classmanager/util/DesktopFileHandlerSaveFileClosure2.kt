/*
 * A suspendable callable that shows a Swing save dialog pre-filled with the suggested file name,
 * writes the given bytes to the chosen file and returns that file's absolute path in a Result.
 * Cancellation and any exception both become failures.
 */
package com.belsaria.classmanager.util

import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter
import kotlinx.coroutines.CoroutineScope

internal class DesktopFileHandlerSaveFileClosure2(
    private val content: ByteArray,
    private val fileName: String,
    private val mimeType: String
) : suspend (CoroutineScope) -> Result<String> {

    override suspend fun invoke(scope: CoroutineScope): Result<String> {
        return try {
            val fileChooser = JFileChooser().apply {
                selectedFile = File(fileName)
                dialogTitle = "Save File"

                // Set file filters based on MIME type
                when {
                    mimeType.contains("excel") || mimeType.contains("spreadsheet") -> {
                        fileFilter = FileNameExtensionFilter("Excel Files (*.xlsx)", "xlsx")
                    }
                    mimeType.contains("pdf") -> {
                        fileFilter = FileNameExtensionFilter("PDF Files (*.pdf)", "pdf")
                    }
                }
            }

            val result = fileChooser.showSaveDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val selectedFile = fileChooser.selectedFile!!
                // Any existing contents of the chosen file are replaced, with no overwrite
                // confirmation in this code.
                selectedFile.writeBytes(content)
                Result.success(selectedFile.absolutePath)
            } else {
                Result.failure(Exception("File save cancelled by user"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
