package com.belsaria.classmanager.data.network

/**
 * Response for forgot password flow.
 */
data class ForgotPasswordResponse(
    val message: String,
    val dev_reset_token: String? = null,
    val dev_reset_link: String? = null,
    val info: String? = null
)
