package com.belsaria.classmanager.ui.screens

import androidx.compose.ui.graphics.Color

// The slate-and-blue colours the screens' pieces draw with: text, muted text, panel background,
// hairlines and the accent.
val TextPrimary = Color(0xFF0F172A)
/**
 * Muted text, used for roll numbers and the select-student prompt.
 */
val TextSecondary = Color(0xFF64748B)
val SurfaceBg = Color(0xFFF8FAFC)
val BorderColor = Color(0xFFE2E8F0)
val PrimaryBlue = Color(0xFF1565C0)
