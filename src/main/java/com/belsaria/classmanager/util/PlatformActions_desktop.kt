package com.belsaria.classmanager.util

/**
 * Desktop builds always use DesktopPlatformActions.
 */
actual fun getPlatformActions(): PlatformActions {
    return DesktopPlatformActions()
}
