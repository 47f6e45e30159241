/*
 * Holds an RGBA colour as floats, offers shared preset colours, and parses hex strings into
 * colours by shifting out each byte and scaling it by 255.
 */
package com.belsaria.classmanager.pdf.dsl

/** Color representation for PDF rendering. Stored as RGBA floats (0f-1f). */
data class PdfColor(
    val r: Float,
    val g: Float,
    val b: Float,
    val a: Float = 1f
) {
    companion object {
        val BLACK = PdfColor(0f, 0f, 0f)
        val WHITE = PdfColor(1f, 1f, 1f)
        val GRAY = PdfColor(0.5f, 0.5f, 0.5f)
        val LIGHT_GRAY = PdfColor(0.92f, 0.92f, 0.92f)
        val DARK_GRAY = PdfColor(0.25f, 0.25f, 0.25f)
        val PRIMARY = PdfColor(0.12f, 0.35f, 0.65f)
        val PRIMARY_LIGHT = PdfColor(0.90f, 0.94f, 0.98f)
        val ACCENT = PdfColor(0.78f, 0.16f, 0.22f)
        val SUCCESS = PdfColor(0.10f, 0.55f, 0.25f)

        /** Create from a hex string (optionally '#'-prefixed): AARRGGBB or RRGGBB; other lengths give BLACK. */
        fun fromHex(hex: String): PdfColor {
            val h = hex.removePrefix("#")
            // Parsing happens before the length check, so any non-hex character makes toLong throw
            // rather than fall through to BLACK.
            val v = h.toLong(16)
            return when (h.length) {
                // With eight digits the top byte is alpha, e.g. "80FF0000" gives r=1, g=0, b=0,
                // a=128/255≈0.502.
                8 -> PdfColor(
                    ((v shr 16) and 0xFF) / 255f,
                    ((v shr 8) and 0xFF) / 255f,
                    (v and 0xFF) / 255f,
                    ((v shr 24) and 0xFF) / 255f
                )
                // Six digits leave alpha at its default of 1.
                6 -> PdfColor(
                    ((v shr 16) and 0xFF) / 255f,
                    ((v shr 8) and 0xFF) / 255f,
                    (v and 0xFF) / 255f
                )
                else -> BLACK
            }
        }
    }
}
