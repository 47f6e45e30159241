/*
 * Holds fixed ARGB colors for a light and a dark Material 3 scheme, six grid accent colors and two
 * test-type badge colors. It also exposes extra theme colors through a static composition local
 * whose factory builds a default ExtendedColors(). AppExtendedColors reads that local, so callers
 * get whatever value an enclosing provider supplies, or the default when none does. Because the
 * local is static, changing the provided value recomposes all content under the provider, not only
 * the composables that read it.
 */
package com.belsaria.classmanager.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// ── Material 3 Color Palette ─────────────────────────────────────────────────

// Light Theme
val md_theme_light_primary            = Color(0xFF1565C0)
/**
 * Each literal is 0xAARRGGBB, and a leading FF means fully opaque, so none of these colors blends
 * with what lies beneath.
 */
val md_theme_light_onPrimary          = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer   = Color(0xFFE3F2FD)
val md_theme_light_onPrimaryContainer = Color(0xFF0D47A1)

val md_theme_light_secondary            = Color(0xFF5E35B1)
val md_theme_light_onSecondary          = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer   = Color(0xFFEDE7F6)
val md_theme_light_onSecondaryContainer = Color(0xFF311B92)

val md_theme_light_tertiary            = Color(0xFF00796B)
val md_theme_light_onTertiary          = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer   = Color(0xFFE0F2F1)
val md_theme_light_onTertiaryContainer = Color(0xFF004D40)

val md_theme_light_error              = Color(0xFFD32F2F)
val md_theme_light_errorContainer     = Color(0xFFFFEBEE)
val md_theme_light_onError            = Color(0xFFFFFFFF)
val md_theme_light_onErrorContainer   = Color(0xFFC62828)

/**
 * The light background (0xFFF8F9FB) is slightly darker than the pure-white surface, so cards and
 * sheets stand out against the page.
 */
val md_theme_light_background         = Color(0xFFF8F9FB)
val md_theme_light_onBackground       = Color(0xFF1C1B1F)
val md_theme_light_surface            = Color(0xFFFFFFFF)
val md_theme_light_onSurface          = Color(0xFF1C1B1F)
val md_theme_light_surfaceVariant     = Color(0xFFEDF0F5)
val md_theme_light_onSurfaceVariant   = Color(0xFF44474F)
val md_theme_light_outline            = Color(0xFFC4C7CF)
val md_theme_light_inverseOnSurface   = Color(0xFFF4F0F4)
val md_theme_light_inverseSurface     = Color(0xFF313033)
/**
 * The inverse primary is the dark theme's primary, and the dark inverse primary is this theme's
 * primary, so the two schemes mirror each other.
 */
val md_theme_light_inversePrimary     = Color(0xFF90CAF9)
/**
 * The surface tint matches the light primary exactly, so tinted surfaces take on the brand blue.
 */
val md_theme_light_surfaceTint        = Color(0xFF1565C0)
val md_theme_light_outlineVariant     = Color(0xFFE0E2EC)
val md_theme_light_scrim              = Color(0xFF000000)

// Dark Theme
val md_theme_dark_primary              = Color(0xFF90CAF9)
/**
 * The dark scheme swaps tones: primary becomes a light blue and onPrimary a deep blue, which keeps
 * text on primary readable against dark backgrounds.
 */
val md_theme_dark_onPrimary            = Color(0xFF003258)
val md_theme_dark_primaryContainer     = Color(0xFF0D47A1)
val md_theme_dark_onPrimaryContainer   = Color(0xFFD0E4FF)

val md_theme_dark_secondary            = Color(0xFFB39DDB)
val md_theme_dark_onSecondary          = Color(0xFF311B92)
val md_theme_dark_secondaryContainer   = Color(0xFF4527A0)
val md_theme_dark_onSecondaryContainer = Color(0xFFEDE7F6)

val md_theme_dark_tertiary             = Color(0xFF80CBC4)
val md_theme_dark_onTertiary           = Color(0xFF004D40)
val md_theme_dark_tertiaryContainer    = Color(0xFF00695C)
val md_theme_dark_onTertiaryContainer  = Color(0xFFE0F2F1)

val md_theme_dark_error               = Color(0xFFEF9A9A)
val md_theme_dark_errorContainer      = Color(0xFFB71C1C)
val md_theme_dark_onError             = Color(0xFF5F0004)
val md_theme_dark_onErrorContainer    = Color(0xFFFFDAD6)

/**
 * The dark background (0xFF121316) is darker than the dark surface (0xFF1A1C1E), so surfaces again
 * sit lighter than the page.
 */
val md_theme_dark_background          = Color(0xFF121316)
val md_theme_dark_onBackground        = Color(0xFFE2E2E6)
val md_theme_dark_surface             = Color(0xFF1A1C1E)
val md_theme_dark_onSurface           = Color(0xFFE2E2E6)
val md_theme_dark_surfaceVariant      = Color(0xFF43474E)
val md_theme_dark_onSurfaceVariant    = Color(0xFFC3C7CF)
val md_theme_dark_outline             = Color(0xFF8D9199)
val md_theme_dark_inverseOnSurface    = Color(0xFF1A1C1E)
val md_theme_dark_inverseSurface      = Color(0xFFE2E2E6)
val md_theme_dark_inversePrimary      = Color(0xFF1565C0)
val md_theme_dark_surfaceTint         = Color(0xFF90CAF9)
val md_theme_dark_outlineVariant      = Color(0xFF43474E)
val md_theme_dark_scrim               = Color(0xFF000000)

// Grid item accent colors
val gridItem1 = Color(0xFF1976D2)
val gridItem2 = Color(0xFF512DA8)
/**
 * This accent is the same value as the light tertiary color and FormativeMain (0xFF00796B).
 */
val gridItem3 = Color(0xFF00796B)
val gridItem4 = Color(0xFFF57C00)
val gridItem5 = Color(0xFF388E3C)
val gridItem6 = Color(0xFFC2185B)

// Test type badges: formative (continuous) and summative (term exam) tests
val FormativeMain = Color(0xFF00796B)
/**
 * This badge color equals the light secondary color (0xFF5E35B1).
 */
val SummativeMain = Color(0xFF5E35B1)

// ── Extended Colors ──────────────────────────────────────────────────────────

val LocalExtendedColors = staticCompositionLocalOf { ExtendedColors() }

val AppExtendedColors: ExtendedColors
    @Composable
    @ReadOnlyComposable
    get() = LocalExtendedColors.current
