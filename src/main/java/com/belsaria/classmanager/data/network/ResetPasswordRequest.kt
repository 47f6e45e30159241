package com.belsaria.classmanager.data.network

// ─── Reset Password ───────────────────────────────────────────────────────
data class ResetPasswordRequest(
    val token: String,
    val newPassword: String
)
