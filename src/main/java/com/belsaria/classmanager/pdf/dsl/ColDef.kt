/*
 * Pairs a column label with its value; the right border is drawn unless explicitly turned off.
 */
package com.belsaria.classmanager.pdf.dsl

data class ColDef(
    val label: String,
    val value: String,
    val hasBorderRight: Boolean = true
)
