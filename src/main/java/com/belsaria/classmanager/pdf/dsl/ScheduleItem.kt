/*
 * Immutable schedule entry identified by its type string; other fields default to zero or empty.
 */
package com.belsaria.classmanager.pdf.dsl

data class ScheduleItem(
    val type: String,
    val periodNum: Int = 0,
    val timeWindow: String = "",
    val label: String = ""
)
