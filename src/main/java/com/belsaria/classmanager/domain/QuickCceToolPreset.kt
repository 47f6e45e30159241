/*
 * Holds the default marks, active flag and time for a toolKey and evalTypeKey pair.
 */
package com.belsaria.classmanager.domain

data class QuickCceToolPreset(
    val toolKey: String,
    val evalTypeKey: String,
    val defaultMarks: Double,
    val isDefaultActive: Boolean,
    val defaultTime: String = "10:00"
)
