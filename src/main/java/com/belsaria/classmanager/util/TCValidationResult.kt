package com.belsaria.classmanager.util

/**
 * Represents the result of TC validation
 */
data class TCValidationResult(
    val isValid: Boolean,
    val missingFields: List<String> = emptyList(),
    val missingAdmissionInfo: Boolean = false,
    val missingDeletionInfo: Boolean = false,
    val errorMessage: String? = null
)
