package com.belsaria.classmanager.data.network

// ─── Request models ───────────────────────────────────────────────────────────

data class VerifyRequest(
    val appId: String = "class-manager_desktop",
    val fingerprint: String,
    val deviceName: String?
)
