/*
 * Provides the desktop PlatformActions, and the property builds a new instance on every read.
 */
package com.belsaria.classmanager.util

fun getPlatformActions(): PlatformActions {
    return DesktopPlatformActions()
}

@get:JvmName("platformActions")
val platformActions: PlatformActions get() = getPlatformActions()
