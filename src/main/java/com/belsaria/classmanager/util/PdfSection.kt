/*
 * Models the content blocks of a PDF as a closed set: styled text, a table of header and row
 * strings, and an image with its dimensions.
 */
package com.belsaria.classmanager.util

sealed class PdfSection {
    data class Text(val content: String, val style: TextStyle = TextStyle.NORMAL) : PdfSection()
    data class Table(val headers: List<String>, val rows: List<List<String>>) : PdfSection()
    /**
     * Equality is overridden because a data class compares arrays by reference. With this
     * override, two images holding identical bytes and the same size count as equal.
     */
    data class Image(val imageData: ByteArray, val width: Int, val height: Int) : PdfSection() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Image) return false
            return imageData.contentEquals(other.imageData) &&
                    width == other.width &&
                    height == other.height
        }

        override fun hashCode(): Int {
            var result = imageData.contentHashCode()
            // The 31 multiplier folds in width and height after the byte hash, so the hash stays
            // consistent with equals.
            result = 31 * result + width
            result = 31 * result + height
            return result
        }
    }
}
