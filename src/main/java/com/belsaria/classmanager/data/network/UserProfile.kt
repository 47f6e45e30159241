package com.belsaria.classmanager.data.network

// ─── User Profile ─────────────────────────────────────────────────────────
data class UserProfile(
    val id: String,
    val email: String,
    val name: String?,
    val phoneNumber: String?
)
