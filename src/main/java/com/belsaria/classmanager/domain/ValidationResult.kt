/*
 * Holds a validation outcome: success, which may mark a replacement, or a warning or error
 * message.
 */
package com.belsaria.classmanager.domain

sealed class ValidationResult {
	data class Success(val isReplacement: Boolean = false) : ValidationResult()
	data class Warning(val message: String) : ValidationResult()
	data class Error(val message: String) : ValidationResult()
}
