/*
 * Holds one checkmark to stamp at a point on a page, black and size 11 by default.
 */
package com.belsaria.classmanager.pdf.stamper

import com.belsaria.classmanager.pdf.dsl.PdfColor

data class CheckmarkStamp(
    override val pageIndex: Int,
    val position: StampPoint,
    val size: Float = 11f,
    val color: PdfColor = PdfColor.BLACK
) : StampElement(pageIndex)
