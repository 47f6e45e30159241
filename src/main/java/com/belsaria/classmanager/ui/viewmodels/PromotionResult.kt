/*
 * Reports a promotion outcome; count defaults to zero and the error message to null.
 */
package com.belsaria.classmanager.ui.viewmodels

data class PromotionResult(
    val isSuccess: Boolean,
    val promotedCount: Int = 0,
    val errorMessage: String? = null
)
