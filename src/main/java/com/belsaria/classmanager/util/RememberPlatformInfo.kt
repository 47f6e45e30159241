package com.belsaria.classmanager.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Compose composable function to get platform information
 */
@Composable
fun rememberPlatformInfo(): PlatformInfo {
    // remember keeps one instance for this call site's lifetime, so recomposition does not create
    // a new PlatformInfo.
    return remember { getPlatformInfo() }
}

/**
 * Check if the current platform is desktop
 */
@Composable
fun rememberIsDesktop(): Boolean {
    // Computed once per composition and not recomputed on recomposition.
    return remember { getPlatformInfo().isDesktop }
}

/**
 * Check if the current platform is mobile
 */
@Composable
fun rememberIsMobile(): Boolean {
    return remember { getPlatformInfo().isMobile }
}
