package com.belsaria.classmanager.data.network

/**
 * Request to start forgot password flow.
 */
data class ForgotPasswordRequest(
    val email: String
)
