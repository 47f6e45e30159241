/*
 * Supplies UI sizes, spacing, elevation, corner radius and text styles. Padding, maximum widths
 * and rail width are fixed constants. Every other value is a @Composable getter that calls
 * rememberIsDesktop() on each read and returns the larger option when it is true, so it can only
 * be read during composition. Text styles come from the MaterialTheme typography in effect where
 * they are read.
 */
package com.belsaria.classmanager.ui.utils

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.util.rememberIsDesktop

/**
 * Platform-specific default values for UI components
 */
object PlatformDefaults {

    // Layout
    val compactContentPadding = 16.dp
    /**
     * Content padding rises by 8 dp per tier: 16, 24, 32.
     */
    val mediumContentPadding = 24.dp
    val expandedContentPadding = 32.dp

    /**
     * The maximum widths do not depend on rememberIsDesktop().
     */
    val compactMaxWidth = 600.dp
    val mediumMaxWidth = 840.dp
    val expandedMaxWidth = 1200.dp

    val navigationRailWidth = 88.dp

    // Component sizes
    val smallIconSize: Dp
        @Composable
        get() {
            // Desktop icons are 4 dp larger at every size: 20 vs 16, 28 vs 24, 36 vs 32.
            return if (rememberIsDesktop()) 20.dp else 16.dp
        }

    val mediumIconSize: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 28.dp else 24.dp
        }

    val largeIconSize: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 36.dp else 32.dp
        }

    val buttonSize: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 48.dp else 40.dp
        }

    val fabSize: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 64.dp else 56.dp
        }

    // Spacing
    val smallPadding: Dp
        @Composable
        get() {
            // Desktop doubles the small and medium paddings (8 vs 4, 16 vs 8) but adds only 8 dp
            // to the large one (24 vs 16).
            return if (rememberIsDesktop()) 8.dp else 4.dp
        }

    val mediumPadding: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 16.dp else 8.dp
        }

    val largePadding: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 24.dp else 16.dp
        }

    // Elevation
    val cardElevation: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 4.dp else 2.dp
        }

    /**
     * Hover elevation is twice the resting card elevation on the same platform: 8 vs 4, or 4 vs 2.
     */
    val cardHoverElevation: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 8.dp else 4.dp
        }

    // Corner radius
    val cardCornerRadius: Dp
        @Composable
        get() {
            return if (rememberIsDesktop()) 12.dp else 8.dp
        }

    // Fonts
    val titleTextStyle: TextStyle
        @Composable
        get() {
            // The theme's typography entry is returned as it is, so any theme override of these
            // slots carries through.
            return if (rememberIsDesktop()) {
                MaterialTheme.typography.headlineSmall
            } else {
                MaterialTheme.typography.titleLarge
            }
        }

    val bodyTextStyle: TextStyle
        @Composable
        get() {
            return if (rememberIsDesktop()) {
                MaterialTheme.typography.bodyLarge
            } else {
                MaterialTheme.typography.bodyMedium
            }
        }

    val captionTextStyle: TextStyle
        @Composable
        get() {
            // On desktop the caption uses bodyMedium, the same slot bodyTextStyle returns when not
            // on desktop.
            return if (rememberIsDesktop()) {
                MaterialTheme.typography.bodyMedium
            } else {
                MaterialTheme.typography.bodySmall
            }
        }
}
