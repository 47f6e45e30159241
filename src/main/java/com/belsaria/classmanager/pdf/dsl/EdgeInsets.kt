/*
 * Holds four-side padding that defaults to 4 on every side, with shortcuts for zero, uniform and
 * symmetric values.
 */
package com.belsaria.classmanager.pdf.dsl

data class EdgeInsets(val top: Float = 4f, val right: Float = 4f, val bottom: Float = 4f, val left: Float = 4f) {
    companion object {
        val ZERO = EdgeInsets(0f, 0f, 0f, 0f)
        fun all(value: Float) = EdgeInsets(value, value, value, value)
        /**
         * For example, symmetric(2f, 6f) gives top and bottom 2 and left and right 6; an omitted
         * argument becomes 0, not 4.
         */
        fun symmetric(vertical: Float = 0f, horizontal: Float = 0f) =
            EdgeInsets(vertical, horizontal, vertical, horizontal)
    }
}
