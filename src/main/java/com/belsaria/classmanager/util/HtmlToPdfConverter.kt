package com.belsaria.classmanager.util

import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Desktop HTML to PDF converter using OpenHTMLToPDF
 */
object HtmlToPdfConverter {

    /**
     * Convert HTML content to PDF byte array
     *
     * @param html The HTML content to convert
     * @param baseUrl Base URL for resolving relative links (e.g., "file:///path/to/resources/")
     * @return PDF content as byte array
     */
    fun convertToPdf(html: String, baseUrl: String? = null): ByteArray {
        val outputStream = ByteArrayOutputStream()

        try {
            // Create PDF renderer
            val builder = PdfRendererBuilder()

            // Set base URL for loading resources from resources folder
            builder.withHtmlContent(html, baseUrl)
            // The PDF is written into the in-memory stream, and its bytes exist only after
            // builder.run() completes.
            builder.toStream(outputStream)

            // Load Marathi fonts if available
            try {
                val fontFiles = listOf("Mukta-Regular.ttf" to 400, "Mukta-Bold.ttf" to 700)

                for ((fontFile, weight) in fontFiles) {
                    // Try to load font from resources
                    val fontResource = this::class.java.getResourceAsStream("/fonts/$fontFile")
                    if (fontResource != null) {
                        // Copy the font resource to a temporary file
                        val tempFontFile = File.createTempFile("pdf_font_", ".ttf")
                        tempFontFile.deleteOnExit()
                        tempFontFile.outputStream().use { output ->
                            fontResource.copyTo(output)
                        }
                        // Both the regular and the bold file are registered under the single
                        // family name "Mukta", which is the name the templates' CSS must use.
                        builder.useFont(tempFontFile, "Mukta", weight, BaseRendererBuilder.FontStyle.NORMAL, true)
                        println("Desktop PDF: ✓ Loaded $fontFile from temp file: ${tempFontFile.absolutePath}")
                    } else {
                        println("Desktop PDF: ⚠ $fontFile not found in resources")
                    }
                }
            } catch (e: Exception) {
                // Custom fonts not available, will use system fonts
                println("Desktop PDF: ❌ Error loading Marathi fonts: ${e.message}")
                // Font loading failures are caught here, so the PDF still renders with the
                // renderer's default fonts. Missing Devanagari glyphs may then appear as blanks.
                e.printStackTrace()
            }

            builder.run()

            println("Desktop PDF: Successfully converted HTML to PDF (${outputStream.size()} bytes)")

        } catch (e: Exception) {
            println("Desktop PDF: Error converting HTML to PDF: ${e.message}")
            e.printStackTrace()
            // Any rendering failure is rethrown as a RuntimeException with the original cause
            // attached. The partial buffer is never returned.
            throw RuntimeException("Failed to convert HTML to PDF", e)
        }

        return outputStream.toByteArray()
    }

    /**
     * Convert HTML file to PDF byte array
     */
    fun convertFileToPdf(htmlFilePath: String): ByteArray {
        val htmlContent = File(htmlFilePath).readText()
        // Using the HTML file's parent directory as the base URL lets relative image and CSS
        // references resolve next to that file.
        val baseUrl = File(htmlFilePath).parentFile.toURI().toString()
        return convertToPdf(htmlContent, baseUrl)
    }
}
