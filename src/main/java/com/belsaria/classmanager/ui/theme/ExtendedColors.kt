/*
 * Collects named theme colors into one immutable value whose defaults are fixed hex literals;
 * callers can swap single colors by passing constructor arguments or calling copy.
 */
package com.belsaria.classmanager.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Every default literal starts with alpha FF, so each color is fully opaque; success and warning
 * each pair with a white on-color.
 */
data class ExtendedColors(
    val success: Color = Color(0xFF2E7D32),
    val onSuccess: Color = Color(0xFFFFFFFF),
    val warning: Color = Color(0xFFE65100),
    val onWarning: Color = Color(0xFFFFFFFF),
    val info: Color = Color(0xFF1565C0),
    val boysStat: Color = Color(0xFF1E88E5),
    val girlsStat: Color = Color(0xFFD81B60),
    val gold: Color = Color(0xFFD4AF37),
    val cardHover: Color = Color(0xFFF0F4FF),
    val sidebarActive: Color = Color(0xFFE8EAF6),
    val cardBorder: Color = Color(0xFFE2E8F0),
    val pageBackground: Color = Color(0xFFF8FAFC),
    val subtleTintBlue: Color = Color(0xFFEFF6FF),
    val subtleTintEmerald: Color = Color(0xFFECFDf5),
    val subtleTintAmber: Color = Color(0xFFFFFBEB),
    val subtleTintPurple: Color = Color(0xFFFAF5FF)
)
