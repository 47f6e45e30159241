/*
 * Holds gender counts for non-minority and minority students and derives their combined total.
 */
package com.belsaria.classmanager.ui.viewmodels

data class CategoryBreakdown(
    val nonMinority: GenderCounts = GenderCounts(),
    val minority: GenderCounts = GenderCounts()
) {
    /**
     * Recomputed on every read, so it always matches both groups.
     */
    val total: GenderCounts get() = GenderCounts(
        boys = nonMinority.boys + minority.boys,
        girls = nonMinority.girls + minority.girls,
        other = nonMinority.other + minority.other
    )
}
