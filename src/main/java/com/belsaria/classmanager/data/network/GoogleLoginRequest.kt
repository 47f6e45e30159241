package com.belsaria.classmanager.data.network

/* ============================================================
   REQUEST / RESPONSE DATA CLASSES
============================================================ */

/**
 * Request body for Google OAuth login.
 */
data class GoogleLoginRequest(
    val idToken: String
)
