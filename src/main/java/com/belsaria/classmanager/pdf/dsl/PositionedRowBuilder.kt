/*
 * Collects the text items for one row: each call appends to items in call order, keeping
 * duplicates and overlapping offsets exactly as given.
 */
package com.belsaria.classmanager.pdf.dsl

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class PositionedRowBuilder {
    val items = mutableListOf<PositionedItem>()

    /**
     * Font size defaults to 11 here, not the 10 that PdfTextStyle uses; the line-spacing
     * multiplier keeps its 1.25 default.
     */
    fun item(
        text: String,
        offsetX: Float,
        fontSize: Float = 11f,
        isBold: Boolean = false,
        color: PdfColor = PdfColor.BLACK,
        align: TextAlign = TextAlign.LEFT,
    ) {
        items.add(PositionedItem(text = text, offsetX = offsetX, style = PdfTextStyle(fontSize = fontSize, isBold = isBold, color = color, align = align)))
    }

    /**
     * Labels are always bold and left-aligned, with the PRIMARY colour by default.
     */
    fun label(text: String, offsetX: Float, fontSize: Float = 11f, color: PdfColor = PdfColor.PRIMARY) {
        items.add(PositionedItem(text = text, offsetX = offsetX, style = PdfTextStyle(fontSize = fontSize, isBold = true, color = color, align = TextAlign.LEFT)))
    }

    /**
     * Values are always regular weight and left-aligned, with black by default.
     */
    fun value(text: String, offsetX: Float, fontSize: Float = 11f, color: PdfColor = PdfColor.BLACK) {
        items.add(PositionedItem(text = text, offsetX = offsetX, style = PdfTextStyle(fontSize = fontSize, isBold = false, color = color, align = TextAlign.LEFT)))
    }
}
