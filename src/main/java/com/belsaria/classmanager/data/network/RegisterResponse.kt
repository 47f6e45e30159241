package com.belsaria.classmanager.data.network

/**
 * Response from register endpoint
 */
data class RegisterResponse(
    val message: String,
    val user: UserProfile,
    val token: String
)
