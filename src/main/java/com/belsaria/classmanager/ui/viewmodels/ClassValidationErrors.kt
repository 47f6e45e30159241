/*
 * Holds per-field validation messages in English and Marathi pairs. The form can ask whether any
 * error exists, or fetch one field's message in the chosen language.
 */
package com.belsaria.classmanager.ui.viewmodels

/**
 * Validation errors for class form fields with bilingual support
 */
data class ClassValidationErrors(
    val nameEn: String? = null,
    val nameMr: String? = null,
    val gradeEn: String? = null,
    val gradeMr: String? = null,
    val academicYearEn: String? = null,
    val academicYearMr: String? = null,
    val subjectsEn: String? = null,
    val subjectsMr: String? = null
) {
    /**
     * Only the English fields are checked, so a field counts as invalid only when its English
     * message is set.
     */
    fun hasErrors(): Boolean {
        return nameEn != null || gradeEn != null || academicYearEn != null || subjectsEn != null
    }

    /**
     * Keys are "name", "grade", "academicYear" and "subjects". For example, ("grade", true)
     * returns gradeMr. An unknown key returns null, the same as no error.
     */
    fun getErrorMessage(fieldName: String, useMarathi: Boolean): String? {
        return when (fieldName) {
            "name" -> if (useMarathi) nameMr else nameEn
            "grade" -> if (useMarathi) gradeMr else gradeEn
            "academicYear" -> if (useMarathi) academicYearMr else academicYearEn
            "subjects" -> if (useMarathi) subjectsMr else subjectsEn
            else -> null
        }
    }
}
