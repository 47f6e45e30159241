/*
 * Data for a break after a period; by default it is not lunch and applies to "ALL".
 */
package com.belsaria.classmanager.ui.viewmodels

data class RecessItem(
    val id: Int,
    val label: String,
    val afterPeriod: Int,
    val durationMinutes: Int,
    val isLunch: Boolean = false,
    val appliesTo: String = "ALL"
)
