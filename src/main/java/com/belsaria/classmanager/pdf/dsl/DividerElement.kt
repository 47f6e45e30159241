package com.belsaria.classmanager.pdf.dsl

/**
 * Horizontal divider/rule.
 */
data class DividerElement(
    val thickness: Float = 0.5f,
    val color: PdfColor = PdfColor.GRAY,
    val marginVertical: Float = 4f
) : DocumentElement()
