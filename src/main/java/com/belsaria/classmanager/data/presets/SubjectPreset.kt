/*
 * Holds one default subject entry: display name, kind, weekly period count and list position.
 */
package com.belsaria.classmanager.data.presets

data class SubjectPreset(
    val name: String,
    val subjectType: String,        // "SUBJECT" or "ACTIVITY"
    val weeklyPeriods: Int,
    val displayOrder: Int
)
