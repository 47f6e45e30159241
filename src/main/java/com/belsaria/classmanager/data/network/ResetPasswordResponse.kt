/*
 * Carries the single message string returned after a password reset request.
 */
package com.belsaria.classmanager.data.network

data class ResetPasswordResponse(
    val message: String
)
