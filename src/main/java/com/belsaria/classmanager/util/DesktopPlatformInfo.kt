/*
 * Fixed flags reporting a desktop, non-mobile platform named "Desktop".
 */
package com.belsaria.classmanager.util

class DesktopPlatformInfo : PlatformInfo {
    override val isDesktop: Boolean = true
    override val isMobile: Boolean = false
    override val platformName: String = "Desktop"
}
