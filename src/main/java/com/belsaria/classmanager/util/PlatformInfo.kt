/*
 * Describes the running platform through two flags and a display name.
 */
package com.belsaria.classmanager.util

interface PlatformInfo {
    val isDesktop: Boolean
    val isMobile: Boolean
    val platformName: String
}
