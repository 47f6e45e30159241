package com.belsaria.classmanager.util

/**
 * Context object to provide access to platform information
 */
object PlatformUtils {
    /**
     * Get the current platform information
     */
    val platform: PlatformInfo
        get() = getPlatformInfo()

    /**
     * Check if the current platform is desktop
     */
    val isDesktop: Boolean
        get() = platform.isDesktop

    /**
     * Check if the current platform is mobile
     */
    val isMobile: Boolean
        get() = platform.isMobile

    /**
     * Get the platform name
     */
    val platformName: String
        get() = platform.platformName
}
