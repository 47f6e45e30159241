package com.belsaria.classmanager.data.network

// ─── SSO / Get SSO Token ─────────────────────────────────────────────────
data class SsoTokenResponse(
    val ssoToken: String
)
