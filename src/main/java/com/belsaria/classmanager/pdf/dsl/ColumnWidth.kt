package com.belsaria.classmanager.pdf.dsl

/**
 * Column width definition for tables.
 */
sealed class ColumnWidth {
    /**
     * Fixed is an absolute width; Weight is a relative share among weighted columns.
     */
    data class Fixed(val width: Float) : ColumnWidth()
    data class Weight(val weight: Float) : ColumnWidth()
}
