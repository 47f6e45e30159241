/*
 * Pairs a text with a horizontal offset and a style, which falls back to every PdfTextStyle
 * default.
 */
package com.belsaria.classmanager.pdf.dsl

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class PositionedItem(
    val text: String,
    val offsetX: Float,
    val style: PdfTextStyle = PdfTextStyle(),
)
