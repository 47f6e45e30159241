/*
 * Supplies the desktop preferences manager; each call or property read constructs a new
 * DesktopPreferencesManager.
 */
package com.belsaria.classmanager.util

// Desktop (JVM) implementation
fun getPreferencesManager(): PreferencesManager = DesktopPreferencesManager()

@get:JvmName("preferencesManager")
val preferencesManager: PreferencesManager get() = getPreferencesManager()
