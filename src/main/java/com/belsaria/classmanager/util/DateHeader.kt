package com.belsaria.classmanager.util

/**
 * Data class to represent a day of month with its display header
 */
data class DateHeader(
    val dayOfMonth: Int,
    val displayHeader: String
)
