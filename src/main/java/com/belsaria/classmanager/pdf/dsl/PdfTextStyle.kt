/*
 * Holds font size, weight, colour, alignment and line-spacing multiplier for a piece of text; the
 * defaults give regular, black, left-aligned text at size 10.
 */
package com.belsaria.classmanager.pdf.dsl

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class PdfTextStyle(
    val fontSize: Float = 10f,
    val isBold: Boolean = false,
    val color: PdfColor = PdfColor.BLACK,
    val align: TextAlign = TextAlign.LEFT,
    val lineSpacingMultiplier: Float = 1.25f
)
