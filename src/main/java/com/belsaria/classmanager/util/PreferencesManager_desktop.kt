package com.belsaria.classmanager.util

// Desktop (JVM) implementation
fun getPreferencesManager(): PreferencesManager = DesktopPreferencesManager()
