/*
 * Holds one day header; isSunday is derived from dayOfWeek 7 unless passed.
 */
package com.belsaria.classmanager.ui.viewmodels

data class DateHeader(
    val dayOfMonth: Int,
    val dayOfWeek: Int, // 1=Mon..7=Sun
    val displayHeader: String,
    val isSunday: Boolean = dayOfWeek == 7
)
