package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.getCurrentDate
import kotlinx.datetime.Month

/**
 * Returns the current month and year as a Pair of Ints
 * Month is 1-12, Year is the actual year (e.g., 2025)
 */
fun getCurrentMonthYear(): Pair<Int, Int> {
    val now = getCurrentDate()
    return Pair(now.monthNumber, now.year)
}

/**
 * Formats month and year for display (e.g., "Apr-2025")
 */
fun formatMonthYear(monthYear: Pair<Int, Int>): String {
    // Month(n) rejects values outside 1-12; take(3) on "APRIL" gives "Apr", yielding "Apr-2025".
    val monthName = Month(monthYear.first)
        .name
        .lowercase()
        .replaceFirstChar { it.uppercase() }
        .take(3)
    return "$monthName-${monthYear.second}"
}

/**
 * Swaps Devanagari digits for ASCII so toInt can parse them; null or blank input returns "".
 */
fun convertMarathiToEnglishNumerals(input: String?): String {
    if (input.isNullOrBlank()) return ""
    // Both strings hold ten single-char digits in the same order, so index i maps one digit to its
    // ASCII twin: "२०२५-२६" becomes "2025-26".
    val marathiNumerals = "०१२३४५६७८९"
    val englishNumerals = "0123456789"
    var result: String = input
    for (i in marathiNumerals.indices) {
        result = result.replace(marathiNumerals[i], englishNumerals[i])
    }
    return result
}

/**
 * Generates a list of months for an academic year (e.g., "2025-26").
 * June to May.
 */
fun generateAcademicMonthList(academicYearString: String?): List<Pair<Int, Int>> {
    val months = mutableListOf<Pair<Int, Int>>()
    // A null or blank year falls back to the current academic year.
    val yearString = if (academicYearString.isNullOrBlank()) AcademicYearHelper.getCurrentAcademicYear() else academicYearString
    val convertedYearString = convertMarathiToEnglishNumerals(yearString)
    // Falls back when the text has no leading integer; May or later counts as the new academic
    // year.
    val startYear = try {
        // Only the text before the first "-" counts: "2025-26" gives 2025, and a bare "2025" also
        // works.
        convertedYearString.split("-").first().trim().toInt()
    } catch (e: Exception) {
        val currentYear = getCurrentDate().year
        val currentMonth = getCurrentDate().monthNumber
        // In April 2025 this gives 2024; in May 2025 it gives 2025.
        if (currentMonth >= 5) currentYear else currentYear - 1
    }
    // Months 6..17 wrap past 12, so i=7 gives month 13, giving (1, startYear+1).
    for (i in 0..11) {
        val month = 6 + i
        val year = if (month > 12) startYear + 1 else startYear
        val finalMonth = if (month > 12) month - 12 else month
        months.add(Pair(finalMonth, year))
    }
    // Always twelve entries, from June of startYear through May of startYear + 1.
    return months
}
