/*
 * Draws text, per-character digit boxes, checkmarks and images on top of the pages of an existing
 * PDF and returns the saved bytes. stamp loads the template and embeds a regular and a bold font
 * found through loadFontStream, falling back to the standard Helvetica faces. It then groups the
 * elements by their target page after adding pageOffset, and opens one appending content stream
 * for each page that receives elements. Elements whose shifted page index falls outside the
 * document are dropped without error, and any failure closes the document and rethrows as a
 * RuntimeException.
 */
package com.belsaria.classmanager.pdf.stamper

import com.belsaria.classmanager.pdf.dsl.TextAlign
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDType0Font
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import java.io.ByteArrayOutputStream
import java.io.InputStream

object PdfStamperEngine {
    fun stamp(
        templateBytes: ByteArray,
        elements: List<StampElement>,
        pageOffset: Int
    ): ByteArray {
        // The document is closed on both paths: after saving on success, and in the catch block on
        // failure.
        val document = Loader.loadPDF(templateBytes)
        val outStream = ByteArrayOutputStream()

        try {
            // Fonts are tried in this order: Mukta, then Noto Sans Devanagari, each through both
            // resource roots that loadFontStream checks.
            val regularFontStream = loadFontStream("Mukta-Regular.ttf") 
                ?: loadFontStream("noto_sans_devanagari_regular.ttf") 
                ?: javaClass.getResourceAsStream("/fonts/Mukta-Regular.ttf")

            val boldFontStream = loadFontStream("Mukta-Bold.ttf") 
                ?: loadFontStream("noto_sans_devanagari_bold.ttf") 
                ?: javaClass.getResourceAsStream("/fonts/Mukta-Bold.ttf")

            // PDType0Font.load embeds the TrueType font, so non-Latin glyphs can be shown. The
            // Helvetica fallback encodes far fewer characters, so showText may throw, and that is
            // caught below.
            val regularFont: PDFont = if (regularFontStream != null) {
                PDType0Font.load(document, regularFontStream)
            } else {
                PDType1Font(Standard14Fonts.FontName.HELVETICA)
            }
            val boldFont: PDFont = if (boldFontStream != null) {
                PDType0Font.load(document, boldFontStream)
            } else {
                PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
            }

            // For example, with pageOffset 2, an element with pageIndex 0 lands on document page
            // index 2. Negative results are skipped by the range check.
            val elementsByPage = elements.groupBy { it.pageIndex + pageOffset }

            val totalPages = document.numberOfPages
            for ((targetPageIndex, pageElements) in elementsByPage) {
                if (targetPageIndex in 0 until totalPages) {
                    val page = document.getPage(targetPageIndex)

                    // APPEND writes after the existing page content, so stamps sit on top. The
                    // first true compresses the stream, and the second resets the graphics state
                    // so the template's own transforms don't shift stamp coordinates.
                    val contentStream = PDPageContentStream(
                        document,
                        page,
                        PDPageContentStream.AppendMode.APPEND,
                        true,
                        true
                    )

                    for (element in pageElements) {
                        when (element) {
                            is TextStamp -> {
                                val font = if (element.isBold) boldFont else regularFont
                                val fontSize = element.fontSize

                                // getStringWidth is in thousandths of an em, so 500 units at size
                                // 12 gives 6 points. A failure yields 0, which makes CENTER and
                                // RIGHT start at position.x, like LEFT.
                                val textWidth = try {
                                    font.getStringWidth(element.text) / 1000f * fontSize
                                } catch (e: Exception) {
                                    0f
                                }

                                // For example, RIGHT at x 300 with a width of 60 starts at 240.
                                val startX = when (element.align) {
                                    TextAlign.LEFT -> element.position.x
                                    TextAlign.CENTER -> element.position.x - (textWidth / 2f)
                                    TextAlign.RIGHT -> element.position.x - textWidth
                                }

                                contentStream.setNonStrokingColor(element.color.r, element.color.g, element.color.b)
                                contentStream.beginText()
                                contentStream.setFont(font, fontSize)
                                contentStream.newLineAtOffset(startX, element.position.y)
                                // If showText throws, endText still runs, so the text object stays
                                // balanced and later elements can still draw.
                                try {
                                    contentStream.showText(element.text)
                                } catch (e: Exception) {
                                    // Text that can't be drawn is skipped
                                }
                                contentStream.endText()
                            }

                            is DigitBoxesStamp -> {
                                val font = if (element.isBold) boldFont else regularFont
                                contentStream.setNonStrokingColor(
                                    element.color.r,
                                    element.color.g,
                                    element.color.b
                                )
                                // Box i starts at startPosition.x + i * boxWidth, and its
                                // character is centred in it. With start 100, boxWidth 20 and
                                // index 2, the centre is 150, and a character 8 wide starts at
                                // 146.
                                element.text.forEachIndexed { index, char ->
                                    val charStr = char.toString()
                                    val charWidth = try {
                                        font.getStringWidth(charStr) / 1000f * element.fontSize
                                    } catch (e: Exception) {
                                        0f
                                    }

                                    val boxCenterX = element.startPosition.x + (index * element.boxWidth) + (element.boxWidth / 2f)
                                    val startX = boxCenterX - (charWidth / 2f)

                                    // Each character gets its own text object, so newLineAtOffset
                                    // is an absolute position rather than relative to the previous
                                    // character.
                                    contentStream.beginText()
                                    contentStream.setFont(font, element.fontSize)
                                    contentStream.newLineAtOffset(startX, element.startPosition.y)
                                    try {
                                        contentStream.showText(charStr)
                                    } catch (e: Exception) {
                                    }
                                    contentStream.endText()
                                }
                            }

                            is CheckmarkStamp -> {
                                // position is the bottom-left of an sz square. With sz 10 at
                                // (50,50), the path runs (50,54) to (53.5,50) to (60,60): a short
                                // down-stroke, then a long up-stroke.
                                val x = element.position.x
                                val y = element.position.y
                                val sz = element.size
                                contentStream.setStrokingColor(
                                    element.color.r,
                                    element.color.g,
                                    element.color.b
                                )
                                // The line width is fixed whatever the size, and it stays set for
                                // later strokes on the same page.
                                contentStream.setLineWidth(1.5f)
                                contentStream.moveTo(x, y + sz * 0.4f)
                                contentStream.lineTo(x + sz * 0.35f, y)
                                contentStream.lineTo(x + sz, y + sz)
                                contentStream.stroke()
                            }

                            is ImageStamp -> {
                                // An image that fails to decode or draw is only logged, and the
                                // remaining elements on the page are still drawn.
                                try {
                                    val pdImage = PDImageXObject.createFromByteArray(
                                        document,
                                        element.imageBytes,
                                        "stamped_img_${element.pageIndex}"
                                    )
                                    // bounds gives the bottom-left corner in page user space, and
                                    // the image is scaled to the given width and height.
                                    contentStream.drawImage(
                                        pdImage,
                                        element.bounds.x,
                                        element.bounds.y,
                                        element.bounds.width,
                                        element.bounds.height
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Closing flushes the drawing into the page, so it has to happen before
                    // document.save.
                    contentStream.close()
                }
            }

            document.save(outStream)
            document.close()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                document.close()
            } catch (_: Exception) {
            }
            // The original exception is kept as the cause.
            throw RuntimeException("Stamping error on desktop: ${e.message}", e)
        }

        return outStream.toByteArray()
    }

    private fun loadFontStream(fontName: String): InputStream? {
        // Returns null when the font is found under neither resource root.
        return javaClass.getResourceAsStream("/fonts/$fontName") ?: javaClass.getResourceAsStream("/composeResources/classmanager.shared.generated.resources/font/$fontName")
    }
}
