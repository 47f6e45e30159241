/*
 * Describes one text item to draw on a page, defaulting to 10pt, regular weight, black and
 * left-aligned.
 */
package com.belsaria.classmanager.pdf.stamper

import com.belsaria.classmanager.pdf.dsl.PdfColor
import com.belsaria.classmanager.pdf.dsl.TextAlign

data class TextStamp(
    override val pageIndex: Int,
    val text: String,
    val position: StampPoint,
    val fontSize: Float = 10f,
    val isBold: Boolean = false,
    val color: PdfColor = PdfColor.BLACK,
    val align: TextAlign = TextAlign.LEFT
) : StampElement(pageIndex)
