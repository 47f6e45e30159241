package com.belsaria.classmanager.pdf.dsl

import org.apache.pdfbox.cos.COSString
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDType0Font
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import java.awt.Font
import java.awt.font.FontRenderContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Turns a [PdfDocumentDefinition] into PDF bytes with PDFBox. Elements flow down from the top
 * margin and go on to a new page when they don't fit; tables repeat their header rows there when
 * asked. Header, footer (with page numbers) and the promotional footer are drawn on every page once
 * the page count is known.
 */
object DslPdfRenderer {
    /**
     * The PDDocument is closed by use only after save, so the bytes are taken from a complete
     * document.
     */
    fun renderToPdf(doc: PdfDocumentDefinition): ByteArray = PDDocument().use { pdf ->
        PdfPageWriter(pdf, doc).apply {
            doc.elements.forEach { render(it) }
            // finish must run before save: it closes the open content stream and adds the header
            // and footer bands that need the final page count.
            finish()
        }
        ByteArrayOutputStream().also { pdf.save(it) }.toByteArray()
    }
}

/**
 * Text is drawn in the Devanagari TTF fonts of the classpath, embedded as Type0, so Marathi and
 * English share one font. A line holding Devanagari is laid out by the JDK from the same font file
 * (conjuncts, reph, vowel signs moved ahead, Marathi digit forms) and drawn and measured by glyph id;
 * other lines are shown as text. Without those fonts it falls back to Helvetica, which leaves out the
 * characters it has no glyph for.
 */
internal class PdfPageWriter(val pdf: PDDocument, private val doc: PdfDocumentDefinition) {
    /** The JDK's copy of each embedded font, which lays out its Devanagari lines. */
    private val shapers = HashMap<PDFont, Font>()

    /**
     * The first font file found wins; Helvetica is used only when neither file is on the
     * classpath.
     */
    private val regular: PDFont = loadFont("Mukta-Regular.ttf", "noto_sans_devanagari_regular.ttf") ?: PDType1Font(Standard14Fonts.FontName.HELVETICA)
    /**
     * Without a bold file, a loaded Type0 regular font is reused rather than Helvetica Bold, so
     * Devanagari still draws, only not bold.
     */
    private val bold: PDFont = loadFont("Mukta-Bold.ttf", "noto_sans_devanagari_bold.ttf")
        ?: if (regular is PDType0Font) regular else PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
    private val pageW = doc.pageSize.width
    private val pageH = doc.pageSize.height
    val left = doc.margin.left
    val width = pageW - doc.margin.left - doc.margin.right
    /** The header and footer bands are measured from the page edge and lie in the margin when it is wide enough. */
    val top = pageH - maxOf(doc.margin.top, doc.header?.height ?: 0f)
    /**
     * A footer's own height wins; the promotional footer alone reserves PROMO_HEIGHT.
     */
    private val footerH = doc.footer?.height ?: if (doc.promotionalFooter != null) PROMO_HEIGHT else 0f
    /**
     * Content stops at whichever is higher, the bottom margin or the footer band.
     */
    val bottom = maxOf(doc.margin.bottom, footerH)
    private var cs: PDPageContentStream? = null
    /** The cursor: the top of the space still free on the current page. */
    var y = top

    /**
     * The resource is opened twice because PDType0Font.load consumes its stream. The PDF font
     * belongs to this document, while the JDK font is shared through awtFonts under the file name.
     */
    private fun loadFont(vararg names: String): PDFont? = names.firstNotNullOfOrNull { name ->
        javaClass.getResourceAsStream("/fonts/$name")?.use { PDType0Font.load(pdf, it) }?.also { f ->
            shapers[f] = awtFonts.getOrPut(name) { javaClass.getResourceAsStream("/fonts/$name")!!.use { Font.createFont(Font.TRUETYPE_FONT, it) } }
        }
    }

    /**
     * The first drawing call opens the first page, so a document only gets pages once something is
     * drawn or finish runs.
     */
    val stream: PDPageContentStream get() = cs ?: run { newPage(); cs!! }

    fun newPage() {
        cs?.close()
        val page = PDPage(PDRectangle(pageW, pageH))
        pdf.addPage(page)
        cs = PDPageContentStream(pdf, page)
        y = top
    }

    /** Goes to a new page when [h] points don't fit below the cursor, unless this page is still empty. */
    fun ensure(h: Float) {
        // y < top means something is already on this page. An element taller than the page is
        // drawn once on a fresh page and runs past the bottom instead of opening pages forever.
        if (cs == null || (y - h < bottom && y < top)) newPage()
    }

    fun render(e: DocumentElement) {
        when (e) {
            is TextElement -> text(e.text, e.style)
            is SpacerElement -> { ensure(0f); y -= e.height }
            is DividerElement -> {
                ensure(e.thickness + 2 * e.marginVertical)
                y -= e.marginVertical + e.thickness / 2
                line(left, y, left + width, y, e.thickness, e.color)
                y -= e.marginVertical + e.thickness / 2
            }
            is ImageElement -> image(e.imageBytes, e.imagePath)?.let { img ->
                ensure(e.height)
                stream.drawImage(img, left + offset(e.align, width - e.width), y - e.height, e.width, e.height)
                y -= e.height
            }
            is KeyValueRowElement -> keyValues(e)
            is HeaderSectionElement -> schoolHeader(e)
            is SignatureBlockElement -> signatures(e)
            is PositionedRowElement -> positioned(e)
            is TablePdfElement -> table(e.table)
            is IdCardSheetElement -> idCardSheet(e)
            is BonafideFormElement -> bonafideForm(e)
            is NirgamFormElement -> nirgamForm(e)
            is NondwahiFormElement -> nondwahiForm(e)
            is GradeCardFormElement -> gradeCardForm(e)
        }
    }

    fun font(style: PdfTextStyle) = if (style.isBold) bold else regular
    fun lineHeight(style: PdfTextStyle) = style.fontSize * style.lineSpacingMultiplier
    /**
     * Caches, per font and code point, whether encode succeeds, so each character is tried only
     * once.
     */
    private val drawable = HashMap<Pair<PDFont, Int>, Boolean>()

    /** The text without the characters the font has no glyph for (tabs become spaces). */
    private fun clean(f: PDFont, s: String): String = buildString {
        // Tabs are turned into spaces before the check, because anything below 32, including tabs,
        // line feeds and carriage returns, is dropped.
        s.replace('\t', ' ').codePoints().forEach { cp ->
            val ok = cp >= 32 && drawable.getOrPut(f to cp) { runCatching { f.encode(String(Character.toChars(cp))) }.isSuccess }
            if (ok) appendCodePoint(cp)
        }
    }

    /** The glyph ids of a cleaned line holding Devanagari, laid out by the JDK; null for other lines or fonts. */
    private fun shaped(f: PDFont, t: String): List<Int>? {
        // Only the basic Devanagari block triggers shaping; any other line goes through showText,
        // even with a Type0 font.
        val awt = shapers[f]?.takeIf { t.any { it in '\u0900'..'\u097F' } } ?: return null
        val gv = awt.layoutGlyphVector(FontRenderContext(null, false, false), t.toCharArray(), 0, t.length, Font.LAYOUT_LEFT_TO_RIGHT)
        // Glyph 0 (.notdef) and ids outside the font are removed, so unmapped characters leave no
        // box.
        return gv.getGlyphCodes(0, gv.numGlyphs, null).filter { it in 1 until awt.numGlyphs }
    }

    /**
     * Glyph widths are in 1/1000 em; for example, 500 units at 12 pt is 6 pt.
     */
    private fun width(f: PDFont, t: String, size: Float, glyphs: List<Int>? = shaped(f, t)) =
        (glyphs?.sumOf { f.getWidth(it).toDouble() }?.toFloat() ?: f.getStringWidth(t)) / 1000f * size

    fun textWidth(s: String, style: PdfTextStyle) = font(style).let { width(it, clean(it, s), style.fontSize) }

    /** A word may be cut before index [n] unless that splits a cluster: after a virama or before a combining mark. */
    private fun cuttable(w: String, n: Int) = w[n - 1] != '\u094D' && Character.getType(w[n]).toByte() !in
        setOf(Character.NON_SPACING_MARK, Character.COMBINING_SPACING_MARK, Character.ENCLOSING_MARK)

    private fun offset(align: TextAlign, room: Float) = when (align) {
        TextAlign.LEFT -> 0f
        TextAlign.CENTER -> room / 2
        TextAlign.RIGHT -> room
    }

    /** Lines of at most [maxW] points; a word wider than a line is cut between clusters. */
    fun wrap(text: String, style: PdfTextStyle, maxW: Float): List<String> = text.split('\n').flatMap { para ->
        val lines = mutableListOf<String>()
        var line = ""
        for (word in para.split(' ')) {
            var w = word
            // A one-character word is never cut, even when it is wider than maxW.
            while (w.length > 1 && textWidth(w, style) > maxW) {
                var n = w.length - 1
                // n stops at 1, so every pass removes at least one character and the loop ends. If
                // nothing fits, even a cluster is split there.
                while (n > 1 && (!cuttable(w, n) || textWidth(w.take(n), style) > maxW)) n--
                if (line.isNotEmpty()) lines += line
                line = ""
                lines += w.take(n)
                w = w.drop(n)
            }
            val candidate = if (line.isEmpty()) w else "$line $w"
            // The first word of a line is always accepted, so a line is never empty because a word
            // is too wide.
            if (line.isNotEmpty() && textWidth(candidate, style) > maxW) {
                lines += line
                line = w
            } else {
                line = candidate
            }
        }
        // The last line is always added, so an empty paragraph still yields one blank line and
        // keeps its height.
        lines + line
    }

    /** Draws one line aligned in a box [boxW] wide starting at [x]; with boxW 0, [x] is the anchor. */
    fun draw(s: String, x: Float, baseline: Float, style: PdfTextStyle, boxW: Float = 0f) {
        val f = font(style)
        val t = clean(f, s)
        // Blank lines draw nothing, but text() still moves the cursor down for them.
        if (t.isBlank()) return
        val glyphs = shaped(f, t)
        val w = width(f, t, style.fontSize, glyphs)
        // Shaped Devanagari glyphs (conjuncts, vowel signs moved ahead) map back to no text or in the
        // wrong order; the line's text is given as the span's ActualText for search and copy, written
        // inline (PDFBox writes a property list as a named resource, which poppler does not read)
        val span = glyphs != null
        stream.apply {
            @Suppress("DEPRECATION")
            if (span) appendRawCommands("/Span <</ActualText <${COSString(t).toHexString()}> >> BDC\n")
            beginText()
            setFont(f, style.fontSize)
            setNonStrokingColor(style.color.r, style.color.g, style.color.b)
            // With boxW 0 the offset is 0, -w/2 or -w. For example, a 40 pt line centred at x =
            // 100 starts at 80.
            newLineAtOffset(x + offset(style.align, boxW - w), baseline)
            if (glyphs == null) showText(t) else (f as PDType0Font).let { t0 ->
                t0.addGlyphsToSubset(glyphs.toSet())
                @Suppress("DEPRECATION")
                appendRawCommands("<${COSString(glyphs.flatMap { t0.encodeGlyphId(it).asList() }.toByteArray()).toHexString()}> Tj\n")
            }
            endText()
            if (span) endMarkedContent()
        }
    }

    /** Wrapped text across the content width, going on to new pages as needed. */
    fun text(text: String, style: PdfTextStyle, x: Float = left, w: Float = width) = wrap(text, style, w).forEach { line ->
        val lh = lineHeight(style)
        ensure(lh)
        // The baseline sits one font size below the cursor; the rest of the line height is spacing
        // below it.
        draw(line, x, y - style.fontSize, style, w)
        y -= lh
    }

    fun fill(x: Float, yBottom: Float, w: Float, h: Float, c: PdfColor) = stream.run {
        setNonStrokingColor(c.r, c.g, c.b)
        addRect(x, yBottom, w, h)
        fill()
    }

    fun line(x1: Float, y1: Float, x2: Float, y2: Float, thickness: Float, c: PdfColor) {
        if (thickness <= 0f) return
        stream.run {
            setStrokingColor(c.r, c.g, c.b)
            setLineWidth(thickness)
            moveTo(x1, y1)
            lineTo(x2, y2)
            stroke()
        }
    }

    fun box(x: Float, yBottom: Float, w: Float, h: Float, thickness: Float, c: PdfColor) = stream.run {
        setStrokingColor(c.r, c.g, c.b)
        setLineWidth(thickness)
        addRect(x, yBottom, w, h)
        stroke()
    }

    /** The image from its bytes or its file; null when there is none or it can't be read. */
    fun image(bytes: ByteArray?, path: String?): PDImageXObject? = runCatching {
        // Bytes take precedence over the path. With neither, path!! throws, and runCatching turns
        // that into null, like an unreadable file.
        PDImageXObject.createFromByteArray(pdf, bytes ?: File(path!!).readBytes(), path ?: "image")
    }.getOrNull()

    private fun keyValues(e: KeyValueRowElement) {
        if (e.items.isEmpty()) return
        val colW = width / e.items.size
        val cells = e.items.map { (key, value) ->
            val label = "$key: "
            val labelW = textWidth(label, e.labelStyle)
            // The value wraps in what its column leaves after the label, less a 6 pt gap.
            Triple(label, labelW, wrap(value, e.valueStyle, colW - labelW - 6f))
        }
        val lh = maxOf(lineHeight(e.labelStyle), lineHeight(e.valueStyle))
        // For example, a value wrapped to 3 lines with 12 pt line height and 4 pt margins gives 3
        // × 12 + 8 = 44 pt.
        val h = cells.maxOf { it.third.size } * lh + 2 * e.marginVertical
        ensure(h)
        y -= e.marginVertical
        cells.forEachIndexed { i, (label, labelW, lines) ->
            val x = left + i * colW
            draw(label, x, y - e.labelStyle.fontSize, e.labelStyle)
            lines.forEachIndexed { j, l -> draw(l, x + labelW, y - e.valueStyle.fontSize - j * lh, e.valueStyle) }
        }
        // The top margin was already subtracted, so only the rest of h remains.
        y -= h - e.marginVertical
    }

    /** Logo on the left, the school's lines centred beside it. */
    private fun schoolHeader(e: HeaderSectionElement) {
        val m = e.isMarathi
        val logo = if (e.logoBytes != null || !e.logoPath.isNullOrBlank()) image(e.logoBytes, e.logoPath) else null
        val pad = if (logo != null) e.logoWidth + 8f else 0f
        // The padding is taken off both sides, so centred lines stay centred on the page rather
        // than in the space beside the logo.
        val textW = width - 2 * pad
        val small = PdfTextStyle(8.5f, color = PdfColor.DARK_GRAY, align = TextAlign.CENTER)
        fun String?.labelled(label: String) = this?.takeIf { it.isNotBlank() }?.let { "$label: $it" }
        val lines = listOf(
            e.administration to PdfTextStyle(10f, align = TextAlign.CENTER),
            e.schoolName to PdfTextStyle(16f, true, PdfColor.PRIMARY, TextAlign.CENTER),
            e.address to PdfTextStyle(9f, align = TextAlign.CENTER),
            listOfNotNull(e.phone.labelled(if (m) "दूरध्वनी" else "Phone"), e.email.labelled(if (m) "ई-मेल" else "Email"))
                .joinToString("  |  ") to small,
            listOfNotNull(
                e.approvalNo.labelled(if (m) "मान्यता क्र." else "Approval No."),
                e.udise.labelled(if (m) "यू-डायस" else "UDISE"),
                e.medium.labelled(if (m) "माध्यम" else "Medium"),
                e.boardName.labelled(if (m) "मंडळ" else "Board"),
                e.affiliationNo.labelled(if (m) "संलग्नता क्र." else "Affiliation No.")
            ).joinToString("  |  ") to small
        ).filter { !it.first.isNullOrBlank() }.flatMap { (s, style) -> wrap(s!!, style, textW).map { it to style } }
        // The block is as tall as the logo or the text lines, whichever is taller.
        val h = maxOf(if (logo != null) e.logoHeight else 0f, lines.fold(0f) { sum, l -> sum + lineHeight(l.second) })
        ensure(h)
        logo?.let { stream.drawImage(it, left, y - e.logoHeight, e.logoWidth, e.logoHeight) }
        var lineTop = y
        lines.forEach { (s, style) ->
            draw(s, left + pad, lineTop - style.fontSize, style, textW)
            lineTop -= lineHeight(style)
        }
        y -= h + 4f
    }

    /** A row [SignatureBlockElement.rowHeight] high: space to sign, then a line over each label, the columns spread evenly. */
    private fun signatures(e: SignatureBlockElement) {
        if (e.columns.isEmpty()) return
        val label = PdfTextStyle(10f, true, align = TextAlign.CENTER)
        val sub = PdfTextStyle(9f, align = TextAlign.CENTER)
        // The line and its labels take 30 pt below the signing space. A rowHeight under 30 leaves
        // no space above the line.
        ensure(maxOf(e.rowHeight, 30f))
        y -= (e.rowHeight - 30f).coerceAtLeast(0f)
        val colW = width / e.columns.size
        e.columns.forEachIndexed { i, c ->
            val cx = left + colW * i + colW / 2
            line(cx - c.lineWidth / 2, y, cx + c.lineWidth / 2, y, 0.7f, PdfColor.BLACK)
            draw(c.label, cx, y - 13f, label)
            c.subLabel?.let { draw(it, cx, y - 25f, sub) }
        }
        y -= 30f
    }

    private fun positioned(e: PositionedRowElement) {
        ensure(e.rowHeight)
        val size = e.items.maxOfOrNull { it.style.fontSize } ?: 0f
        // The baseline is placed so that roughly 0.7 × size, a cap height, is centred. For
        // example, a 20 pt row with 10 pt text puts the baseline 13.5 pt down.
        val baseline = y - (e.rowHeight + size * 0.7f) / 2
        e.items.forEach { draw(it.text, left + it.offsetX, baseline, it.style) }
        y -= e.rowHeight
    }

    private class LaidCell(val cell: TableCell, val x: Float, val w: Float, val lines: List<String>)

    private fun table(t: TableElement) {
        /**
         * There are as many columns as the widest row spans, even when fewer widths are given.
         */
        val n = maxOf(t.columns.size, (t.headerRows + t.dataRows).maxOfOrNull { r -> r.cells.sumOf { it.colSpan } } ?: 0)
        if (n == 0) return
        /**
         * Columns without a given width get weight 1.
         */
        val cols = t.columns + List(n - t.columns.size) { ColumnWidth.Weight(1f) }
        val fixed = cols.sumOf { (it as? ColumnWidth.Fixed)?.width?.toDouble() ?: 0.0 }.toFloat()
        val weights = cols.sumOf { (it as? ColumnWidth.Weight)?.weight?.toDouble() ?: 0.0 }.toFloat()
        /**
         * Weighted columns share only what the fixed ones leave; if those already fill the width,
         * weighted columns get 0.
         */
        val free = (width - fixed).coerceAtLeast(0f)
        var widths = cols.map {
            when (it) {
                is ColumnWidth.Fixed -> it.width
                is ColumnWidth.Weight -> free * it.weight / weights
            }
        }
        val total = widths.sum()
        /**
         * Over-wide tables are scaled down proportionally. For example, two fixed 300 pt columns
         * on 500 pt become 250 pt each.
         */
        if (total > width) widths = widths.map { it * width / total }

        fun lay(r: TableRow): Pair<TableRow, List<LaidCell>> {
            var c = 0
            return r to r.cells.mapNotNull { cell ->
                if (c >= n) return@mapNotNull null
                // A span is clamped to the columns left, and cells beyond the last column are
                // dropped.
                val span = cell.colSpan.coerceIn(1, n - c)
                val x = left + widths.take(c).sum()
                val w = widths.subList(c, c + span).sum()
                c += span
                LaidCell(cell, x, w, wrap(cell.text, cell.style, w - cell.padding.left - cell.padding.right))
            }
        }
        fun height(row: Pair<TableRow, List<LaidCell>>) = maxOf(row.first.minHeight, row.second.maxOfOrNull {
            it.lines.size * lineHeight(it.cell.style) + it.cell.padding.top + it.cell.padding.bottom
        } ?: 0f)
        fun drawRow(row: Pair<TableRow, List<LaidCell>>) {
            val h = height(row)
            // All backgrounds are filled before any text or border, so a neighbour's fill cannot
            // cover a border already drawn.
            row.second.forEach { l -> (l.cell.backgroundColor ?: row.first.backgroundColor)?.let { fill(l.x, y - h, l.w, h, it) } }
            row.second.forEach { l ->
                val st = l.cell.style
                val p = l.cell.padding
                val lh = lineHeight(st)
                // Lines are centred vertically in the space inside the padding.
                var lineTop = y - p.top - (h - p.top - p.bottom - l.lines.size * lh) / 2
                l.lines.forEach { s ->
                    draw(s, l.x + p.left, lineTop - st.fontSize, st, l.w - p.left - p.right)
                    lineTop -= lh
                }
                val b = l.cell.border
                val x2 = l.x + l.w
                if (b.top) line(l.x, y, x2, y, b.width, b.color)
                if (b.bottom) line(l.x, y - h, x2, y - h, b.width, b.color)
                if (b.left) line(l.x, y, l.x, y - h, b.width, b.color)
                if (b.right) line(x2, y, x2, y - h, b.width, b.color)
            }
            y -= h
        }

        val head = t.headerRows.map { lay(it) }
        val body = t.dataRows.map { lay(it) }
        /**
         * Room is asked for the header rows together with the first data row, so a header never
         * ends a page alone.
         */
        ensure(head.sumOf { height(it).toDouble() }.toFloat() + (body.firstOrNull()?.let { height(it) } ?: 0f))
        head.forEach { drawRow(it) }
        body.forEach { row ->
            if (y - height(row) < bottom) {
                newPage()
                // Only the header rows are repeated; a row taller than a page still goes onto its
                // own new page and runs past the bottom.
                if (t.repeatHeaderOnNewPage) head.forEach { drawRow(it) }
            }
            drawRow(row)
        }
    }

    /** Closes the last page and draws header, footer and promotional footer on every page. */
    fun finish() {
        // An empty document still gets one page to carry the bands.
        if (cs == null) newPage()
        cs?.close()
        val total = pdf.numberOfPages
        pdf.pages.forEachIndexed { i, page ->
            PDPageContentStream(pdf, page, PDPageContentStream.AppendMode.APPEND, true, true).use { c ->
                cs = c
                doc.header?.let { band(it, pageH - it.height / 2 - 3f, it.printDate, pageH - it.height + 2f) }
                doc.footer?.let { f ->
                    val pageNo = f.pageNumberTemplate.replace("{page}", "${i + 1}").replace("{totalPages}", "$total")
                    // With a promotional footer, the footer text moves up to leave room below for
                    // that line.
                    val baseline = if (doc.promotionalFooter != null) f.height - 13f else f.height / 2 - 3f
                    band(f, baseline, pageNo.takeIf { f.showPageNumbers }, f.height - 2f)
                }
                doc.promotionalFooter?.let { p ->
                    val style = PdfTextStyle(7.5f, color = PdfColor.GRAY)
                    draw(p.leftText, left, 4f, style)
                    draw(p.rightUrl, left, 4f, style.copy(color = PdfColor.PRIMARY, align = TextAlign.RIGHT), width)
                }
            }
        }
        // Leaving cs set would point at a closed stream.
        cs = null
    }

    /** A header or footer line: left text, centre text, right text, and a rule at [ruleY]. */
    private fun band(hf: HeaderFooter, baseline: Float, rightText: String?, ruleY: Float) {
        val style = PdfTextStyle(9f, color = PdfColor.DARK_GRAY)
        hf.schoolHeader?.let { draw(it, left, baseline, style.copy(isBold = true)) }
        hf.subHeader?.let { draw(it, left, baseline, style.copy(align = TextAlign.CENTER), width) }
        rightText?.let { draw(it, left, baseline, style.copy(align = TextAlign.RIGHT), width) }
        line(left, ruleY, left + width, ruleY, 0.5f, PdfColor.GRAY)
    }

    private companion object {
        const val PROMO_HEIGHT = 14f
        /** The JDK's copy of each font file, read once: it only lays glyphs out, so all documents share it. */
        val awtFonts = ConcurrentHashMap<String, Font>()
    }
}
