/*
 * Holds a loading flag and an optional error message, false and null by default.
 */
package com.belsaria.classmanager.ui.viewmodels

data class SubjectScreenState(
    val isLoading: Boolean = false,
    val error: String? = null,
)
