/*
 * Holds the formative, summative and combined sums, with flags showing whether each has reached or
 * exceeded its target.
 */
package com.belsaria.classmanager.domain

data class QuickCceComplianceResult(
    val formativeSum: Double,
    val formativeTarget: Double,
    val isFormativeComplete: Boolean,
    val isFormativeExceeded: Boolean,
    val summativeSum: Double,
    val summativeTarget: Double,
    val isSummativeComplete: Boolean,
    val isSummativeExceeded: Boolean,
    val totalSum: Double,
    val isTotalComplete: Boolean
)
