package com.belsaria.classmanager.data.models

/**
 * The range of grades a school teaches, stored as "start-end" (e.g. "1-10"); anything else
 * means grades 1 to 12.
 */
data class SchoolStructure(val startClass: Int, val endClass: Int) {
    companion object {
        fun fromString(value: String?): SchoolStructure {
            // "5 - 8" gives 5 to 8. null, "5", "5-" or "1-2-3" all give 1 to 12.
            val parts = value?.split("-")?.mapNotNull { it.trim().toIntOrNull() }
            return if (parts != null && parts.size == 2) SchoolStructure(parts[0], parts[1]) else SchoolStructure(1, 12)
        }
    }
}
