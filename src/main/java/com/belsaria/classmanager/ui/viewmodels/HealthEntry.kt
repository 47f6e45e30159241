package com.belsaria.classmanager.ui.viewmodels

/**
 * One health measure (weight or height) for the first and second term; an empty string means no
 * record in that term.
 */
data class HealthEntry(val first: String, val second: String)
