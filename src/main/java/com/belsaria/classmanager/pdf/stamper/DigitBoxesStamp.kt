/*
 * Holds text to stamp into fixed-width boxes from a start point on one page; by default the boxes
 * are 15 wide and the text is bold, black, font size 10.
 */
package com.belsaria.classmanager.pdf.stamper

import com.belsaria.classmanager.pdf.dsl.PdfColor

data class DigitBoxesStamp(
    override val pageIndex: Int,
    val text: String,
    val startPosition: StampPoint,
    val boxWidth: Float = 15f,
    val fontSize: Float = 10f,
    val isBold: Boolean = true,
    val color: PdfColor = PdfColor.BLACK
) : StampElement(pageIndex)
