package com.belsaria.classmanager.util

/**
 * Returns the desktop ImageStorage implementation for JVM platform
 */
actual fun getImageStorage(): ImageStorage = DesktopImageStorage()
