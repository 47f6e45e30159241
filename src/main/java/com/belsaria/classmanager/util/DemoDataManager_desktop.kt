/*
 * Reads demo JSON files from the classpath and reports the current year and month from the system
 * clock.
 */
package com.belsaria.classmanager.util

import java.time.LocalDate

internal fun loadDemoDataJson(fileName: String): String {
    val stream = object {}.javaClass.getResourceAsStream("/demo_data/$fileName")
        ?: throw IllegalArgumentException("Demo data file not found: $fileName")
    return stream.bufferedReader().use { it.readText() }
}

internal fun getCurrentYear(): Int = LocalDate.now().year
internal fun getCurrentMonth(): Int = LocalDate.now().monthValue
