package com.belsaria.classmanager.data.network

// ─── Response models ──────────────────────────────────────────────────────────

data class VerifyResponse(
    val active: Boolean,
    val tier: String,
    val expiryDate: String?,
    val maxDevices: Int?,
    val reason: String?,
    val message: String
)
