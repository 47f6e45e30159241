/*
 * One signature slot: a label, an optional sub-label and a line width.
 */
package com.belsaria.classmanager.pdf.dsl

data class SignatureColumn(
    val label: String,
    val subLabel: String? = null,
    val lineWidth: Float = 100f
)
