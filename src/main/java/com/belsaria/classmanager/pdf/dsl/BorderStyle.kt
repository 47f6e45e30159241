/*
 * Holds a cell border's stroke width, color and which of its four sides are drawn, with shared
 * presets for no border, all sides or the bottom only.
 */
package com.belsaria.classmanager.pdf.dsl

/**
 * Border styling for cell borders.
 */
data class BorderStyle(
    val width: Float = 0.5f,
    val color: PdfColor = PdfColor.GRAY,
    val top: Boolean = true,
    val right: Boolean = true,
    val bottom: Boolean = true,
    val left: Boolean = true
) {
    companion object {
        /**
         * Clears all four side flags and also zeroes the width.
         */
        val NONE = BorderStyle(width = 0f, top = false, right = false, bottom = false, left = false)
        val ALL = BorderStyle()
        /**
         * Keeps the default gray color and 0.5 width, drawing just the lower edge.
         */
        val BOTTOM_ONLY = BorderStyle(width = 0.5f, top = false, right = false, bottom = true, left = false)
    }
}
