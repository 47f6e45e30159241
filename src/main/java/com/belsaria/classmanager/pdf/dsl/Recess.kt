/*
 * Immutable recess record; appliesTo defaults to "ALL" when not given.
 */
package com.belsaria.classmanager.pdf.dsl

data class Recess(
    val afterPeriod: Int,
    val duration: Int,
    val isLunch: Boolean,
    val label: String,
    val appliesTo: String = "ALL"
)
