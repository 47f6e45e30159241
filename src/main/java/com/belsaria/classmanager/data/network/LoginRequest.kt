package com.belsaria.classmanager.data.network

/**
 * Request body for login endpoint
 */
data class LoginRequest(
    val email: String,
    val password: String
)
