package com.belsaria.classmanager.data.network

/**
 * Response from login endpoint
 */
data class LoginResponse(
    val message: String,
    val user: UserProfile,
    val token: String
)
