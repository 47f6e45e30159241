package com.belsaria.classmanager.pdf.dsl

/** Supported page sizes in points (1 inch = 72 points). */
enum class PageSize(val width: Float, val height: Float) {
    A4_PORTRAIT(595.28f, 841.89f),
    /**
     * Landscape swaps the portrait width and height; 595.28 x 841.89 points is 210 x 297 mm.
     */
    A4_LANDSCAPE(841.89f, 595.28f),
    LEGAL_PORTRAIT(612f, 1008f),
    LEGAL_LANDSCAPE(1008f, 612f);
}
