/*
 * Prints files, raw bytes and images on the desktop, running on Dispatchers.IO and reporting the
 * outcome as a Boolean instead of throwing. A file path is read fully, its extension is mapped to
 * a MIME type, and the bytes go to the byte-array overload. That overload sends them to the
 * default Java Print Service through a temporary file; if that throws, it writes another temporary
 * file with a matching extension and asks the desktop's associated application to print it. Images
 * are decoded with ImageIO and printed through an AWT PrinterJob, scaled to fit one page, only
 * after the user confirms the print dialog.
 */
package com.belsaria.classmanager.util

import java.awt.Desktop
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.print.PageFormat
import java.awt.print.Printable
import java.awt.print.PrinterJob
import java.io.File

import javax.imageio.ImageIO
import javax.print.Doc
import javax.print.DocFlavor
import javax.print.PrintServiceLookup
import javax.print.SimpleDoc
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.standard.JobName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desktop implementation of print functionality using Java Print Service and AWT.
 */
class DesktopPrintHandler : PrintHandler {
    
    override suspend fun printDocument(filePath: String, documentName: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                return@withContext false
            }
            
            // Determine MIME type based on file extension
            val mimeType = when (file.extension.lowercase()) {
                "pdf" -> "application/pdf"
                "txt" -> "text/plain"
                "html" -> "text/html"
                else -> "application/octet-stream"
            }
            
            val fileData = file.readBytes()
            // For example, "Report.PDF" has its extension lowercased to "pdf", giving
            // "application/pdf" and then the PDF flavor.
            return@withContext printDocument(fileData, documentName, mimeType)
        } catch (e: Exception) {
            return@withContext false
        }
    }
    
    override suspend fun printDocument(content: ByteArray, documentName: String, mimeType: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // With no default printer this returns false directly, so the desktop fallback in the
            // catch block is not tried.
            val printService = PrintServiceLookup.lookupDefaultPrintService() ?: return@withContext false
            
            val printJob = printService.createPrintJob()
            
            // Create print request attributes
            val attributes = HashPrintRequestAttributeSet()
            attributes.add(JobName(documentName, null))
            
            // Create document based on MIME type
            val flavor = when {
                // The order matters: "text/html" contains "text" but matches the html branch
                // first, while "application/octet-stream" matches none and gets AUTOSENSE.
                mimeType.contains("pdf") -> DocFlavor.INPUT_STREAM.PDF
                mimeType.contains("html") -> DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_8
                // Any other MIME type containing "text" is sent as UTF-8 plain text.
                mimeType.contains("text") -> DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_8
                else -> DocFlavor.INPUT_STREAM.AUTOSENSE
            }
            
            // Save to temporary file for printing
            val tempFile = File.createTempFile("print_", ".tmp")
            tempFile.writeBytes(content)
            
            try {
                val doc: Doc = SimpleDoc(tempFile.inputStream(), flavor, null)
                // A PrintException thrown here is caught below and triggers the fallback, and the
                // finally block deletes the temporary file either way.
                printJob.print(doc, attributes)
                return@withContext true
            } finally {
                // Clean up temporary file
                tempFile.delete()
            }
            
        } catch (e: Exception) {
            // If direct printing fails, fall back to the desktop's print action
            try {
                // Any type other than pdf or html, octet-stream included, gets ".txt", and that
                // suffix decides which desktop application handles the file.
                val extension = when {
                    mimeType.contains("pdf") -> ".pdf"
                    mimeType.contains("html") -> ".html"
                    else -> ".txt"
                }
                
                val tempFile = File.createTempFile("print_", extension)
                tempFile.writeBytes(content)
                
                if (Desktop.isDesktopSupported()) {
                    val desktop = Desktop.getDesktop()
                    if (desktop.isSupported(Desktop.Action.PRINT)) {
                        // True means the print request was handed to the associated application,
                        // not that the pages came out.
                        desktop.print(tempFile)
                        return@withContext true
                    }
                }
                
                return@withContext false
            } catch (e2: Exception) {
                return@withContext false
            }
        }
    }
    
    override suspend fun printImage(imageData: ByteArray, documentName: String, imageFormat: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Convert byte array to BufferedImage
            val image = ImageIO.read(imageData.inputStream()) ?: return@withContext false
            
            val printJob = PrinterJob.getPrinterJob()
            printJob.jobName = documentName
            
            // Create a Printable for the image
            val printable = object : Printable {
                override fun print(graphics: Graphics, pageFormat: PageFormat, pageIndex: Int): Int {
                    // Only page index 0 exists, so the image always fits onto a single page.
                    if (pageIndex > 0) return Printable.NO_SUCH_PAGE
                    
                    val g2d = graphics as Graphics2D
                    val pageWidth = pageFormat.imageableWidth
                    val pageHeight = pageFormat.imageableHeight
                    
                    // Calculate scaling to fit page
                    val imageWidth = image.width.toDouble()
                    val imageHeight = image.height.toDouble()
                    
                    val scaleX = pageWidth / imageWidth
                    val scaleY = pageHeight / imageHeight
                    // Taking the smaller scale keeps the aspect ratio, and small images are scaled
                    // up. For example, a 540x720 imageable area and a 1080x720 image give scales
                    // 0.5 and 1.0, so the image is drawn at 540x360 with a y offset of 180 points.
                    val scale = minOf(scaleX, scaleY)
                    
                    val scaledWidth = (imageWidth * scale).toInt()
                    val scaledHeight = (imageHeight * scale).toInt()
                    
                    // Center the image on the page
                    val x = pageFormat.imageableX + (pageWidth - scaledWidth) / 2
                    val y = pageFormat.imageableY + (pageHeight - scaledHeight) / 2
                    
                    g2d.drawImage(image, x.toInt(), y.toInt(), scaledWidth, scaledHeight, null)
                    
                    return Printable.PAGE_EXISTS
                }
            }
            
            // Set the printable
            printJob.setPrintable(printable, printJob.defaultPage().apply {
                // Set margins (half an inch, 72 points per inch)
                val margin = 36.0
                // PageFormat.getPaper returns a copy, so the changed Paper only takes effect
                // through setPaper.
                val paper = paper
                // On 612x792-point Letter paper this gives a 540x720 imageable area starting at
                // (36, 36).
                paper.setImageableArea(margin, margin, 
                    paper.width - 2 * margin, 
                    paper.height - 2 * margin)
                setPaper(paper)
            })
            
            // Show print dialog and print if user confirms
            if (printJob.printDialog()) {
                // A PrinterException thrown while printing is caught below and returns false.
                printJob.print()
                return@withContext true
            }
            
            return@withContext false
            
        } catch (e: Exception) {
            return@withContext false
        }
    }
}
