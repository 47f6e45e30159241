package com.belsaria.classmanager.util

/**
 * Returns the desktop ImageStorage implementation for JVM platform
 */
fun getImageStorage(): ImageStorage = DesktopImageStorage()
