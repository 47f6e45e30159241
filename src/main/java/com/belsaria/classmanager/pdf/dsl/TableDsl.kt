package com.belsaria.classmanager.pdf.dsl

// Extension helpers for weight/fixed syntax
val Number.weight: ColumnWidth get() = ColumnWidth.Weight(this.toFloat())
/**
 * Converts any Number to Float, so 2.weight and 2.5.weight both work.
 */
val Number.fixedPt: ColumnWidth get() = ColumnWidth.Fixed(this.toFloat())
