package com.belsaria.classmanager.data.network

/**
 * Data class for parsing server error response
 */
data class ErrorResponse(
    val error: String
)
