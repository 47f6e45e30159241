/*
 * Immutable record of one tool's marks, inclusion flag, date and time.
 */
package com.belsaria.classmanager.domain

data class QuickCceToolEntry(
    val toolKey: String,
    val evalTypeKey: String,
    val marks: Double,
    val isIncluded: Boolean,
    val date: String,
    val time: String = "10:00"
)
