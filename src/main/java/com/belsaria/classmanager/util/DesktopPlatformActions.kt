/*
 * Carries out platform actions on a desktop JVM through AWT and Swing. Dialogs stand in for phone
 * calls, the browser or an OS launcher opens WhatsApp and other URLs, the clipboard serves for
 * sharing, and file choosers drive export and import. Each file or clipboard action has a public
 * entry point. When already on the Swing event dispatch thread it runs its perform* worker
 * directly; otherwise it blocks the caller with invokeAndWait until the worker finishes. Workers
 * catch every Exception, including one thrown by onResult, print it and show an error dialog.
 * Imports call onResult only when the user approves a file, so cancelling calls nothing.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.Student

import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.net.URI

import javax.swing.JFileChooser
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import javax.swing.filechooser.FileNameExtensionFilter

/**
 * Holds no state: every call builds its own chooser or dialog.
 */
class DesktopPlatformActions : PlatformActions {
    override fun makePhoneCall(phoneNumber: String) {
        // On desktop, show a dialog with the phone number
        try {
            // The dialog is modal with no parent, so this call returns only after the user
            // dismisses it; no call is placed.
            JOptionPane.showMessageDialog(null, 
                "Phone Number: $phoneNumber\n\nNote: Phone calls are not supported on desktop.", 
                "Phone Call", 
                JOptionPane.INFORMATION_MESSAGE)
        } catch (e: Exception) {
            println("Error showing phone number: ${e.message}")
        }
    }
    
    override fun openWhatsApp(phoneNumber: String, message: String) {
        try {
            // Clean phone number
            val cleanPhoneNumber = phoneNumber.filter { it.isDigit() }
            // URL-encodes as UTF-8, so spaces become '+' and '&' becomes %26, which keeps the
            // whole message inside the text parameter.
            val encodedMessage = java.net.URLEncoder.encode(message, "UTF-8")
            
            // Any digit string starting with 91 is taken as already carrying the country code.
            // "9876543210" becomes phone=+919876543210.
            val whatsAppUrl = if (cleanPhoneNumber.startsWith("91")) {
                "https://api.whatsapp.com/send?phone=+$cleanPhoneNumber&text=$encodedMessage"
            } else {
                "https://api.whatsapp.com/send?phone=+91$cleanPhoneNumber&text=$encodedMessage"
            }
            
            // Open WhatsApp Web in browser
            if (Desktop.isDesktopSupported()) {
                // If Desktop exists but cannot browse, browse throws, and the catch below prints
                // the error and shows it in a dialog.
                Desktop.getDesktop().browse(URI(whatsAppUrl))
            } else {
                // Fallback: Show URL in dialog
                JOptionPane.showMessageDialog(null,
                    "WhatsApp URL: $whatsAppUrl\n\nPlease copy and paste this URL in your browser.",
                    "WhatsApp",
                    JOptionPane.INFORMATION_MESSAGE)
            }
        } catch (e: Exception) {
            println("Error opening WhatsApp: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error opening WhatsApp: ${e.message}", 
                "Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    override fun exportToFile(fileName: String, content: String, mimeType: String) {
        // Calling invokeAndWait from the event dispatch thread itself throws an Error, so the
        // thread is checked first.
        if (SwingUtilities.isEventDispatchThread()) {
            performExportToFile(fileName, content, mimeType)
        } else {
            // Blocks the calling thread until the dialog closes and any write finishes, so the
            // export is done when this returns.
            SwingUtilities.invokeAndWait {
                performExportToFile(fileName, content, mimeType)
            }
        }
    }
    
    private fun performExportToFile(fileName: String, content: String, mimeType: String) {
        try {
            val fileChooser = JFileChooser()
            fileChooser.selectedFile = java.io.File(fileName)
            
            // Set file filter based on mime type
            when (mimeType) {
                "application/json" -> {
                    fileChooser.fileFilter = FileNameExtensionFilter("JSON Files", "json")
                }
                "text/csv" -> {
                    fileChooser.fileFilter = FileNameExtensionFilter("CSV Files", "csv")
                }
                else -> {
                    fileChooser.fileFilter = FileNameExtensionFilter("All Files", "*")
                }
            }
            
            // Only APPROVE_OPTION writes anything; cancelling or closing the dialog returns
            // silently.
            val result = fileChooser.showSaveDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val file = fileChooser.selectedFile
                // The chosen file is used as typed, with no extension added, unlike the encrypted
                // and binary exports. writeText uses UTF-8 and replaces any existing file without
                // asking.
                file.writeText(content)
                JOptionPane.showMessageDialog(null,
                    "File exported successfully to: ${file.absolutePath}",
                    "Export Successful",
                    JOptionPane.INFORMATION_MESSAGE)
            }
        } catch (e: Exception) {
            println("Error exporting file: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error exporting file: ${e.message}", 
                "Export Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    override fun importFromFile(onResult: (String) -> Unit) {
        if (SwingUtilities.isEventDispatchThread()) {
            performImportFromFile(onResult)
        } else {
            SwingUtilities.invokeAndWait {
                performImportFromFile(onResult)
            }
        }
    }
    
    private fun performImportFromFile(onResult: (String) -> Unit) {
        try {
            val fileChooser = JFileChooser()
            // The JSON filter is preselected, but the chooser's accept-all filter stays available,
            // so any file can be picked.
            fileChooser.fileFilter = FileNameExtensionFilter("JSON Files", "json")
            
            val result = fileChooser.showOpenDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val file = fileChooser.selectedFile
                // Reads the whole file as UTF-8 into memory. onResult runs inside this try on the
                // event dispatch thread, so an exception it throws is reported as an import error.
                val content = file.readText()
                onResult(content)
            }
        } catch (e: Exception) {
            println("Error importing file: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error importing file: ${e.message}", 
                "Import Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    override fun exportToExcel(fileName: String, students: List<Student>) {
        try {
            // For desktop, we'll export as CSV (Excel can open CSV files)
            val csvContent = buildString {
                append("First Name,Father's Name,Surname,Roll No,GR No,DOB,Student ID,Father's Contact,Address\n")
                // Each nullable field is written as an empty cell between the commas, and values
                // go in without quoting.
                students.forEach { student ->
                    append("${student.firstName},${student.fathersName ?: ""},${student.surname},${student.rollNo ?: ""},${student.genRegiNo ?: ""},${student.dob ?: ""},${student.studentId ?: ""},${student.fathersContact ?: ""},${student.address ?: ""}\n")
                }
            }
            
            // Every ".xlsx" in the name is replaced, so "marks.xlsx" becomes "marks.csv"; a name
            // without it passes through unchanged.
            exportToFile(fileName.replace(".xlsx", ".csv"), csvContent, "text/csv")
        } catch (e: Exception) {
            // Only failures in building the text are caught here, and they are printed without a
            // dialog; the export worker reports its own errors.
            println("Error exporting to Excel: ${e.message}")
        }
    }
    
    override fun exportEncryptedFile(fileName: String, encryptedContent: String) {
        if (SwingUtilities.isEventDispatchThread()) {
            performExportEncryptedFile(fileName, encryptedContent)
        } else {
            SwingUtilities.invokeAndWait {
                performExportEncryptedFile(fileName, encryptedContent)
            }
        }
    }
    
    private fun performExportEncryptedFile(fileName: String, encryptedContent: String) {
        try {
            val fileChooser = JFileChooser()
            fileChooser.selectedFile = java.io.File(fileName)
            fileChooser.fileFilter = FileNameExtensionFilter("Encrypted Files", "enc")
            
            val result = fileChooser.showSaveDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val file = fileChooser.selectedFile
                // Ensure .enc extension
                val finalFile = if (!file.name.endsWith(".enc")) {
                    java.io.File(file.parentFile, "${file.nameWithoutExtension}.enc")
                } else {
                    file
                }
                
                // Writes to the adjusted file, which can differ from the one the chooser approved,
                // replacing it if it exists.
                finalFile.writeText(encryptedContent)
                JOptionPane.showMessageDialog(null,
                    "Encrypted file exported successfully to: ${finalFile.absolutePath}",
                    "Export Successful",
                    JOptionPane.INFORMATION_MESSAGE)
            }
        } catch (e: Exception) {
            println("Error exporting encrypted file: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error exporting encrypted file: ${e.message}", 
                "Export Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    override fun importEncryptedFile(onResult: (String) -> Unit) {
        if (SwingUtilities.isEventDispatchThread()) {
            performImportEncryptedFile(onResult)
        } else {
            SwingUtilities.invokeAndWait {
                performImportEncryptedFile(onResult)
            }
        }
    }
    
    private fun performImportEncryptedFile(onResult: (String) -> Unit) {
        try {
            val fileChooser = JFileChooser()
            fileChooser.fileFilter = FileNameExtensionFilter("Encrypted Files", "enc")
            
            val result = fileChooser.showOpenDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val file = fileChooser.selectedFile
                // The text is passed on as read; any decoding is up to onResult.
                val content = file.readText()
                onResult(content)
            }
        } catch (e: Exception) {
            println("Error importing encrypted file: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error importing encrypted file: ${e.message}", 
                "Import Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    override fun exportBinaryFile(fileName: String, content: ByteArray, mimeType: String) {
        if (SwingUtilities.isEventDispatchThread()) {
            performExportBinaryFile(fileName, content, mimeType)
        } else {
            SwingUtilities.invokeAndWait {
                performExportBinaryFile(fileName, content, mimeType)
            }
        }
    }
    
    private fun performExportBinaryFile(fileName: String, content: ByteArray, mimeType: String) {
        try {
            val fileChooser = JFileChooser()
            fileChooser.selectedFile = java.io.File(fileName)
            
            // Set file filter based on file extension
            when {
                // Only .xlsx and .pdf get their own filter; any other name keeps the chooser's
                // default accept-all filter.
                fileName.endsWith(".xlsx") -> {
                    fileChooser.fileFilter = FileNameExtensionFilter("Excel Files", "xlsx")
                }
                fileName.endsWith(".pdf") -> {
                    fileChooser.fileFilter = FileNameExtensionFilter("PDF Files", "pdf")
                }
            }
            
            val result = fileChooser.showSaveDialog(null)
            if (result == JFileChooser.APPROVE_OPTION) {
                val file = fileChooser.selectedFile
                // Adds the suggested extension only when the chosen name has no dot. With
                // "report.pdf" suggested, typing "march" saves "march.pdf", while "march.v2" is
                // kept as typed.
                val finalFile = if (fileName.contains(".") && !file.name.contains(".")) {
                    // Add extension if not present
                    java.io.File(file.parentFile, "${file.name}.${fileName.substringAfterLast(".")}")
                } else {
                    file
                }
                
                // Writes the raw bytes, replacing any existing file.
                finalFile.writeBytes(content)
                JOptionPane.showMessageDialog(null,
                    "File exported successfully to: ${finalFile.absolutePath}",
                    "Export Successful",
                    JOptionPane.INFORMATION_MESSAGE)
            }
        } catch (e: Exception) {
            println("Error exporting binary file: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error exporting binary file: ${e.message}", 
                "Export Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    override fun shareText(text: String) {
        if (SwingUtilities.isEventDispatchThread()) {
            performShareText(text)
        } else {
            SwingUtilities.invokeAndWait {
                performShareText(text)
            }
        }
    }
    
    private fun performShareText(text: String) {
        try {
            val clipboard = Toolkit.getDefaultToolkit().systemClipboard
            val stringSelection = StringSelection(text)
            // StringSelection is also a ClipboardOwner, so it serves as both the contents and
            // their owner.
            clipboard.setContents(stringSelection, stringSelection)
            JOptionPane.showMessageDialog(null, 
                "Text copied to clipboard!", 
                "Share", 
                JOptionPane.INFORMATION_MESSAGE)
        } catch (e: Exception) {
            println("Error sharing text: ${e.message}")
            JOptionPane.showMessageDialog(null, 
                "Error sharing text: ${e.message}", 
                "Share Error", 
                JOptionPane.ERROR_MESSAGE)
        }
    }
    
    /**
     * This path does not go through the event dispatch thread. The launcher is picked from
     * os.name, checked in order: "win", then "mac", and anything else gets the Linux branch.
     */
    override fun openUrl(url: String) {
        try {
            // A missing property gives "", which falls to the Linux branch.
            val os = System.getProperty("os.name", "").lowercase()
            when {
                os.contains("win") -> {
                    // Try the Desktop API first, then hand the URL to the Windows URL handler
                    try {
                        if (java.awt.Desktop.isDesktopSupported() && 
                            java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                            java.awt.Desktop.getDesktop().browse(java.net.URI(url))
                        } else {
                            // Launched without cmd so characters like '&' in the URL are not interpreted by a shell
                            ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start()
                        }
                    } catch (e: Exception) {
                        // Fallback: launch the URL handler directly
                        ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start()
                    }
                }
                os.contains("mac") -> {
                    // The open command hands the URL to the default handler. If the process cannot
                    // start, the outer catch copies the URL to the clipboard.
                    ProcessBuilder("open", url).start()
                }
                else -> {
                    // Linux - try xdg-open, then fallback to Desktop API
                    try {
                        // Only a failure to start xdg-open, such as it not being installed, leads
                        // to the fallback; the process is not waited on.
                        ProcessBuilder("xdg-open", url).start()
                    } catch (e: Exception) {
                        if (java.awt.Desktop.isDesktopSupported() && 
                            java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                            java.awt.Desktop.getDesktop().browse(java.net.URI(url))
                        } else {
                            // The last resort on this branch copies the URL and tells the user it
                            // is on the clipboard.
                            performShareText(url)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure above ends here, including a failed Windows fallback launch, and the URL
            // is then copied to the clipboard instead.
            println("Error opening URL ($url): ${e.message}")
            // Final fallback: copy to clipboard
            try {
                performShareText(url)
            } catch (clipboardError: Exception) {
                // If everything fails, the user will need to handle it manually
            }
        }
    }
}
