/*
 * A suspendable callable that shows a Swing open-file dialog and returns the chosen file's full
 * contents as a Result. The dialog can be narrowed to extensions derived from the given MIME
 * types. Cancellation and any thrown exception both come back as a failure rather than propagating
 * to the caller.
 */
package com.belsaria.classmanager.util

import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter
import kotlinx.coroutines.CoroutineScope

internal class DesktopFileHandlerPickFileClosure2(
    private val mimeTypes: List<String>
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val fileChooser = JFileChooser().apply {
                dialogTitle = "Select File"
                fileSelectionMode = JFileChooser.FILES_ONLY

                // Set file filters based on MIME type
                if (mimeTypes.isNotEmpty()) {
                    // Each MIME type maps to at most one extension by substring match, and the
                    // first matching branch wins; unknown types are dropped, so
                    // ["application/vnd.ms-excel", "text/plain"] yields ["xlsx"].
                    val extensions = mimeTypes.mapNotNull { mimeType ->
                        when {
                            mimeType.contains("excel") || mimeType.contains("spreadsheet") -> "xlsx"
                            mimeType.contains("pdf") -> "pdf"
                            mimeType.contains("image") -> {
                                when {
                                    mimeType.contains("jpeg") || mimeType.contains("jpg") -> "jpg"
                                    mimeType.contains("png") -> "png"
                                    else -> null
                                }
                            }
                            else -> null
                        }
                    }

                    // When no MIME type maps to an extension, no filter is set and the dialog
                    // keeps listing all files.
                    if (extensions.isNotEmpty()) {
                        fileFilter = FileNameExtensionFilter("Supported Files", *extensions.toTypedArray())
                    }
                }
            }

            // The dialog is modal with a null parent, so this call blocks the current thread until
            // the user closes it.
            val result = fileChooser.showOpenDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val selectedFile = fileChooser.selectedFile!!
                // The whole file is read into memory at once.
                val bytes = selectedFile.readBytes()
                Result.success(bytes)
            } else {
                Result.failure(Exception("File selection cancelled by user"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
