/*
 * A DocumentElement that places its items on a single row, whose height defaults to 18.
 */
package com.belsaria.classmanager.pdf.dsl

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class PositionedRowElement(
    val items: List<PositionedItem>,
    val rowHeight: Float = 18f,
) : DocumentElement()
