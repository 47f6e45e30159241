/*
 * Builds a "start-end" academic-year label from the current date's year and month.
 */
package com.belsaria.classmanager.util

object AcademicYearHelper {
    @get:JvmName("currentAcademicYear")
    val currentAcademicYear: String get() = getCurrentAcademicYear()

    fun getCurrentAcademicYear(): String {
        val now = getCurrentDate()
        val year = now.year
        val month = now.monthNumber

        // Month 5 of 2024 yields 2024-2025; month 4 yields 2023-2024.
        return if (month >= 5) {
            "$year-${year + 1}"
        } else {
            "${year - 1}-$year"
        }
    }
}
