/*
 * Holds one tool's obtained and maximum marks, either possibly missing.
 */
package com.belsaria.classmanager.ui.viewmodels

data class NondwahiToolMarks(val toolKey: String, val obtained: Double?, val maxMarks: Double?)
