/*
 * Holds the six attendance period keys, lists them in a fixed order, and maps each key to its
 * label; PERIOD_KEY_DEFAULT points at the daily key. The list and the map each name all six keys,
 * so a new period has to be added to the constants, the list and the map before it is ordered and
 * labelled.
 */
package com.belsaria.classmanager.data

/**
 * Attendance period keys and their display names.
 */
object AttendanceConstants {
    const val PERIOD_KEY_DAILY = "period_daily"
    const val PERIOD_KEY_MORNING_SESSION = "period_morning_session"
    const val PERIOD_KEY_AFTERNOON_SESSION = "period_afternoon_session"
    const val PERIOD_KEY_EVENING_SESSION = "period_evening_session"
    const val PERIOD_KEY_EXTRA_SESSION = "period_extra_session"
    const val PERIOD_KEY_OTHER_SESSION = "period_other_session"

    /** All period keys in their canonical order. */
    val PERIOD_KEYS_ORDERED: List<String> = listOf(
        PERIOD_KEY_DAILY,
        PERIOD_KEY_MORNING_SESSION,
        PERIOD_KEY_AFTERNOON_SESSION,
        PERIOD_KEY_EVENING_SESSION,
        PERIOD_KEY_EXTRA_SESSION,
        PERIOD_KEY_OTHER_SESSION
    )

    /**
     * Has an entry for each of the six keys, so get returns null for any other string.
     */
    val PERIOD_DISPLAY_NAMES: Map<String, String> = mapOf(
        PERIOD_KEY_DAILY to "Daily",
        PERIOD_KEY_MORNING_SESSION to "Morning Session",
        PERIOD_KEY_AFTERNOON_SESSION to "Afternoon Session",
        PERIOD_KEY_EVENING_SESSION to "Evening Session",
        PERIOD_KEY_EXTRA_SESSION to "Extra Session",
        PERIOD_KEY_OTHER_SESSION to "Other Session"
    )

    /** Period used when none is chosen. */
    const val PERIOD_KEY_DEFAULT = PERIOD_KEY_DAILY
}
