package com.belsaria.classmanager.ui.screens

// StudentField data class with both English and Marathi names
data class StudentField(
    val propertyName: String,  // Property name
    val displayNameEn: String, // English display name
    val displayNameMr: String  // Marathi display name
) {
    /**
     * Any value other than true picks the English name.
     */
    fun getDisplayName(isMarathi: Boolean): String {
        return if (isMarathi) displayNameMr else displayNameEn
    }
}
